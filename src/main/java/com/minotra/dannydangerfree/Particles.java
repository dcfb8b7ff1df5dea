package com.minotra.dannydangerfree;

import javax.microedition.lcdui.Graphics;

/**
 * Small squares thrown out by hits, pickups, blood and bombs. Each tick a particle's acceleration
 * is added to its velocity and its velocity to its position; it is dropped once it leaves the
 * screen or passes the floor it was given.
 */
class Particles {

    static final int MAX_PARTICLES = 100;

    static boolean[] alive = new boolean[MAX_PARTICLES];
    static int[] x = new int[MAX_PARTICLES], y = new int[MAX_PARTICLES], floorY = new int[MAX_PARTICLES];
    static int[] vx = new int[MAX_PARTICLES], vy = new int[MAX_PARTICLES];
    static int[] ax = new int[MAX_PARTICLES], ay = new int[MAX_PARTICLES];
    static int[] size = new int[MAX_PARTICLES], color = new int[MAX_PARTICLES];

    /** Takes the first free slot; when all are in use, the particle is not made. */
    static void createParticle(int px, int py, int floor, int velX, int velY, int accX, int accY, int sz, int col) {
        for (int i = 0; i < MAX_PARTICLES; i++) {
            if (!alive[i]) {
                x[i] = px; y[i] = py; floorY[i] = floor;
                vx[i] = velX; vy[i] = velY; ax[i] = accX; ay[i] = accY;
                size[i] = sz; color[i] = col;
                alive[i] = true;
                return;
            }
        }
    }

    static void updateParticles() {
        for (int i = 0; i < MAX_PARTICLES; i++) {
            if (alive[i]) {
                vx[i] += ax[i];
                vy[i] += ay[i];
                x[i] += vx[i];
                y[i] += vy[i];
                if (x[i] < -size[i] || x[i] > Defines.WIDTH || y[i] < -size[i] || y[i] > floorY[i]) {
                    alive[i] = false;
                }
            }
        }
    }

    static void paintParticles(Graphics g) {
        for (int i = 0; i < MAX_PARTICLES; i++) {
            if (alive[i]) {
                g.setColor(color[i]);
                g.fillRect(x[i], y[i], size[i], size[i]);
            }
        }
    }

    static void resetParticles() {
        for (int i = 0; i < MAX_PARTICLES; i++) {
            alive[i] = false;
        }
    }
}
