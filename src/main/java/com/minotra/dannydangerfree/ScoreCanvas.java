/*
 * Keeps a ten-row score table, saves it as one record and switches between four views (table, name
 * entry, password entry and message) in response to soft keys, other keys and touches. A score
 * that qualifies goes through prepareForGetNewName and then the name and password views, and
 * becomes the pending row. In the table view the right soft key sends that row, or fetches the
 * server's table when nothing is pending. send and synch each run on their own thread and report
 * back through showMessage, while the key handlers and paint read the same rows, pending and view
 * fields. While the canvas is shown, a ticker thread scrolls the on-screen keyboard every 25 ms.
 */
package com.minotra.dannydangerfree;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The score table, a Canvas: ten rows of name and score, kept in a record store, and the entry of
 * a name and password for a score that enters the table, which is then sent to the score server.
 * The server's address is the system property score.server (such as http://127.0.0.1:8765); the
 * labels and messages are MainCanvas.scoreStr. Drawing goes through the renderer.
 */
class ScoreCanvas extends Canvas implements Runnable {

    static final int ROWS = 10;
    static final String SERVER_PROPERTY = "score.server";

    static final int VIEW_TABLE = 0, VIEW_NAME = 1, VIEW_PASS = 2, VIEW_MESSAGE = 3;

    int editNameTextY, editNameBoxY;
    int editNameColor, editPassColor;
    private int nameTextX, nameTextY, passTextX, passTextY;

    private final String gameName;
    private final ScoreCanvasRendererInterface renderer;
    private final Font font;
    private final int leftKey, rightKey, order;
    private final int x, y, w, screenW, screenH;

    /** Rows, best first: each is {name, password, score, local, okay}. */
    Vector rows = new Vector();
    /**
     * The row entered here that the server has not accepted yet, marked local but not okay; load
     * restores it from the saved table, and send clears it once the server answers OK.
     */
    private Object[] pending;

    int view = VIEW_TABLE;
    String message;
    private boolean busy;
    /**
     * The view that a dismissed message returns to.
     */
    private int afterMessage;
    private final StringBuffer name = new StringBuffer(), pass = new StringBuffer();
    private int newScore;
    /**
     * The direction of the last keyboard scroll, handed to VKey.updateKeyboard on each tick; after
     * any scroll exactly one of them is true.
     */
    private boolean vkLeft, vkRight;
    /**
     * The ticker loop keeps running only while this field holds its own thread, so hideNotify
     * stops it by clearing the field and showNotify starts a fresh one.
     */
    private Thread ticker;

    /**
     * leftKey and rightKey are the soft key codes as positive numbers; order 1 puts higher scores
     * first, -1 lower ones. The table fills the box x, y, w, h of a screenW x screenH screen.
     */
    ScoreCanvas(String gameName, ScoreCanvasRendererInterface renderer, Font font, int leftKey, int rightKey,
                int order, int x, int y, int w, int h, int screenW, int screenH) {
        this.gameName = gameName;
        this.renderer = renderer;
        this.font = font;
        this.leftKey = leftKey;
        this.rightKey = rightKey;
        this.order = order;
        this.x = x;
        this.y = y;
        this.w = w;
        this.screenW = screenW;
        this.screenH = screenH;
        // The name box sits one font height plus 4 px below the table top, and the text starts
        // inside its top border: with y 30, a font height of 28 and a 3 px border, the box is at
        // 62 and the text at 65.
        editNameBoxY = y + font.getHeight() + 4;
        editNameTextY = editNameBoxY + renderer.getBorderEditSize();
        // The saved table is read at once, so isScoreForTable can answer before anything is shown.
        load();
    }

    void setNameTextX(int v) { nameTextX = v; }

    void setNameTextY(int v) { nameTextY = v; }

    void setPassTextX(int v) { passTextX = v; }

    void setPassTextY(int v) { passTextY = v; }

    void repaintX() {
        repaint();
    }

    boolean isScoreForTable(int score) {
        // With a last score of 500 and order 1, a score of 501 gives 1 and enters the table, while
        // 500 gives 0 and does not; while the table is not full, every score enters.
        return rows.size() < ROWS || (score - scoreOf(rows.lastElement())) * order > 0;
    }

    /** Opens the name entry for a score that enters the table. */
    void prepareForGetNewName(int score) {
        newScore = score;
        name.setLength(0);
        pass.setLength(0);
        VKey.initVkey(screenW, font);
        // The keyboard sits two button heights plus two item offsets above the bottom of the
        // screen.
        VKey.setPosition(screenH - (GameMIDlet.game.getBtnHeight() << 1) - (MainCanvas.ITEM_OFFSET << 1));
        view = VIEW_NAME;
    }

    private static int scoreOf(Object row) {
        return ((Integer) ((Object[]) row)[2]).intValue();
    }

    private static boolean flag(Object row, int i) {
        return ((Boolean) ((Object[]) row)[i]).booleanValue();
    }

    private void addRow(Object[] row) {
        int i = 0;
        while (i < rows.size() && (scoreOf(rows.elementAt(i)) - scoreOf(row)) * order >= 0) i++;
        rows.insertElementAt(row, i);
        if (rows.size() > ROWS) rows.setSize(ROWS);
    }

    private String storeName() {
        return "score_" + gameName;
    }

    private void load() {
        try {
            // Opening without create throws when no store exists, and the catch below then leaves
            // the table empty; the whole table is held in record 1.
            RecordStore rs = RecordStore.openRecordStore(storeName(), false);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
            rs.closeRecordStore();
            // The format is a row count, then for each row two UTF strings, an int score and the
            // local and okay flags, in the same order that save writes them.
            for (int n = in.readInt(); n > 0; n--) {
                Object[] row = {in.readUTF(), in.readUTF(), Integer.valueOf(in.readInt()),
                        Boolean.valueOf(in.readBoolean()), Boolean.valueOf(in.readBoolean())};
                rows.addElement(row);
                // A row that is local but not okay becomes pending; when there are several, the
                // last one read wins.
                if (!flag(row, 4) && flag(row, 3)) pending = row;
            }
        } catch (Exception e) {
            // no table kept yet
        }
    }

    private void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(rows.size());
            for (int i = 0; i < rows.size(); i++) {
                Object[] row = (Object[]) rows.elementAt(i);
                out.writeUTF((String) row[0]);
                out.writeUTF((String) row[1]);
                out.writeInt(scoreOf(row));
                out.writeBoolean(flag(row, 3));
                out.writeBoolean(flag(row, 4));
            }
            // The store is deleted and created again, so the table ends up as the new store's
            // first record, which is the one load reads.
            try {
                RecordStore.deleteRecordStore(storeName());
            } catch (Exception e) {
                // nothing kept yet
            }
            RecordStore rs = RecordStore.openRecordStore(storeName(), true);
            rs.addRecord(bytes.toByteArray(), 0, bytes.size());
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("score table not saved: " + e);
        }
    }

    private String[] str() {
        return GameMIDlet.game.scoreStr;
    }

    /**
     * Shows string number text from scoreStr. With wait set, no key leaves the message and paint
     * draws no left button; once dismissed, the view becomes after.
     */
    private void showMessage(int text, boolean wait, int after) {
        message = str()[text];
        busy = wait;
        afterMessage = after;
        view = VIEW_MESSAGE;
        repaint();
    }

    /** Sends the pending row (name, password, score and game) to the server. */
    private void send() {
        // The row is captured here, so the thread updates this row even after pending has changed.
        final Object[] row = pending;
        showMessage(9, true, VIEW_TABLE);
        new Thread() {
            public void run() {
                try {
                    HttpURLConnection c = connect("/send?game=" + enc(gameName) + "&name=" + enc((String) row[0])
                            + "&pass=" + enc((String) row[1]) + "&score=" + scoreOf(row));
                    // Message 6 replaces message 9 once the connection is open, and stays up while
                    // the response code is awaited.
                    showMessage(6, true, VIEW_TABLE);
                    int code = c.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        row[4] = Boolean.TRUE;
                        pending = null;
                        save();
                        view = VIEW_TABLE;
                        repaint();
                    } else if (code == HttpURLConnection.HTTP_FORBIDDEN) {
                        // A refusal clears the typed password and returns to the password view,
                        // where the right soft key only replaces the password of the same pending
                        // row.
                        pass.setLength(0);
                        showMessage(8, false, VIEW_PASS);
                    } else {
                        // For any other code, and for any exception, including an unset server
                        // property, the row stays pending so the right soft key can send it again.
                        showMessage(7, false, VIEW_TABLE);
                    }
                } catch (Exception e) {
                    showMessage(7, false, VIEW_TABLE);
                }
            }
        }.start();
    }

    /** Replaces the table with the server's; a row that was entered here stays marked local. */
    private void synch() {
        showMessage(12, true, VIEW_TABLE);
        new Thread() {
            public void run() {
                try {
                    HttpURLConnection c = connect("/table?game=" + enc(gameName));
                    if (c.getResponseCode() != HttpURLConnection.HTTP_OK) throw new Exception("refused");
                    BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
                    Vector old = rows;
                    rows = new Vector();
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        // Each line is a name, a tab and a score, and the last tab is the one
                        // used: "Ann\t1200" becomes Ann with 1200, no password, not local, okay.
                        int tab = line.lastIndexOf('\t');
                        Object[] row = {line.substring(0, tab), "", Integer.valueOf(line.substring(tab + 1)), Boolean.FALSE, Boolean.TRUE};
                        for (int i = 0; i < old.size(); i++) {
                            Object[] o = (Object[]) old.elementAt(i);
                            // A server row keeps the local mark when the old table had a local row
                            // with the same name and score.
                            if (o[0].equals(row[0]) && scoreOf(o) == scoreOf(row) && flag(o, 3)) row[3] = Boolean.TRUE;
                        }
                        // addRow sorts and trims to ten rows, so the order of the server's lines
                        // does not matter.
                        addRow(row);
                    }
                    save();
                    view = VIEW_TABLE;
                    repaint();
                } catch (Exception e) {
                    showMessage(7, false, VIEW_TABLE);
                }
            }
        }.start();
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static HttpURLConnection connect(String path) throws Exception {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null) throw new Exception(SERVER_PROPERTY + " is not set");
        // Both timeouts are 5 s, and connect is called here, so connection failures reach the
        // caller's catch.
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        c.connect();
        return c;
    }

    private void leftSoftKey() {
        if (view == VIEW_TABLE) {
            GameMIDlet.singleton.hideScoreCanvas();
        } else if (view == VIEW_NAME || view == VIEW_PASS) {
            // In either entry view the left soft key deletes the last typed character and does
            // nothing when the text is empty.
            StringBuffer text = view == VIEW_NAME ? name : pass;
            if (text.length() > 0) text.setLength(text.length() - 1);
        } else if (!busy) {
            view = afterMessage;
        }
    }

    private void rightSoftKey() {
        if (view == VIEW_TABLE) {
            if (pending != null) send(); else synch();
        } else if (view == VIEW_NAME && name.length() > 0) {
            view = VIEW_PASS;
        } else if (view == VIEW_PASS && pass.length() > 0) {
            // When a row is already pending, for example after a refused password, only its
            // password is replaced and the newly typed name is not used.
            if (pending == null) {
                pending = new Object[]{name.toString(), "", Integer.valueOf(newScore), Boolean.TRUE, Boolean.FALSE};
                addRow(pending);
            }
            pending[1] = pass.toString();
            // Saving before any send lets the row survive a restart, since load makes it pending
            // again.
            save();
            view = VIEW_TABLE;
        } else if (view == VIEW_MESSAGE && !busy) {
            view = afterMessage;
        }
    }

    private void typeChar() {
        if (view == VIEW_NAME) name.append(VKey.getChar());
        else if (view == VIEW_PASS) pass.append(VKey.getChar());
    }

    private void scrollKeyboard(boolean left) {
        VKey.keyPressed();
        vkLeft = left;
        vkRight = !left;
    }

    protected void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        // Soft keys arrive as negative codes, matching the positive values given to the
        // constructor; the other codes and game actions type a character or scroll the keyboard
        // left or right.
        if (keyCode == -leftKey) leftSoftKey();
        else if (keyCode == -rightKey) rightSoftKey();
        else if (keyCode == 12 || action == 23) typeChar();
        else if (keyCode == 11 || action == 21) scrollKeyboard(true);
        else if (keyCode == 13 || action == 22) scrollKeyboard(false);
        repaint();
    }

    protected void keyReleased(int keyCode) {
        VKey.keyReleased();
    }

    protected void pointerPressed(int px, int py) {
        // A touch in the bottom strip, one font height tall, works as a soft key chosen by screen
        // third: on a 240 px screen, x below 80 is left, above 160 is right, and the middle does
        // nothing.
        if (py > screenH - font.getHeight()) {
            if (px < screenW / 3) leftSoftKey();
            else if (px > screenW * 2 / 3) rightSoftKey();
        } else if (view == VIEW_NAME || view == VIEW_PASS) {
            if (VKey.isVKeyLeft(px, py)) scrollKeyboard(true);
            else if (VKey.isVKeyRight(px, py)) scrollKeyboard(false);
            else if (VKey.isVKeySelect(px, py)) typeChar();
        }
        repaint();
    }

    protected void pointerReleased(int px, int py) {
        VKey.keyReleased();
    }

    /** Scrolls the letter keyboard while it is shown. */
    public void run() {
        // Each tick moves the keyboard only in the entry views, and an interrupt ends the loop.
        while (ticker == Thread.currentThread()) {
            if (view == VIEW_NAME || view == VIEW_PASS) {
                VKey.updateKeyboard(vkLeft, vkRight);
                repaint();
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected void showNotify() {
        ticker = new Thread(this);
        ticker.start();
    }

    protected void hideNotify() {
        ticker = null;
    }

    public void paint(Graphics g) {
        renderer.paintScoreBackground(g, this);
        g.setFont(font);
        int lineH = font.getHeight();
        if (view == VIEW_TABLE) {
            int border = renderer.getBorderScoreItemSize();
            // A row is a font height plus a border above and below; the ten slots are stacked from
            // y with no gap and are all drawn even when the table holds fewer rows.
            int rowH = lineH + (border << 1);
            for (int i = 0; i < ROWS; i++) {
                Object[] row = i < rows.size() ? (Object[]) rows.elementAt(i) : null;
                int rowY = y + i * rowH;
                renderer.paintBorderScoreItem(g, x, rowY, w, rowH, i, row != null && flag(row, 3),
                        row != null && flag(row, 4), this);
                // The name is inset by the border plus 2 px, and the score is right aligned with
                // the same inset from the right edge.
                g.drawString((i + 1) + ". " + (row != null ? (String) row[0] : ""), x + border + 2, rowY + border, 0);
                if (row != null) {
                    String score = String.valueOf(scoreOf(row));
                    g.drawString(score, x + w - border - 2 - font.stringWidth(score), rowY + border, 0);
                }
            }
            renderer.paintLeftButton(g, str()[10], this);
            // The label is string 4 when a row is pending and string 11 otherwise, matching what
            // rightSoftKey will do.
            renderer.paintRightButton(g, str()[pending != null ? 4 : 11], this);
        } else if (view == VIEW_MESSAGE) {
            renderer.paintDialogBackground(g);
            g.setColor(0xFFFFFF);
            // The message is centred both ways on the whole screen.
            g.drawString(message, (screenW - font.stringWidth(message)) >> 1, (screenH - lineH) >> 1, 0);
            if (!busy) renderer.paintLeftButton(g, str()[10], this);
        } else {
            boolean nameView = view == VIEW_NAME;
            g.setColor(editNameColor);
            g.drawString(str()[nameView ? 0 : 1], nameTextX, y, 0);
            renderer.paintBorderEdit(g, x, editNameBoxY, w, lineH + (renderer.getBorderEditSize() << 1), this);
            if (nameView) {
                g.setColor(editNameColor);
                g.drawString(name.toString(), nameTextX, nameTextY, 0);
            } else {
                g.setColor(editPassColor);
                // In the password view the password takes the name's line, and the name, after
                // label 5, moves to the line below.
                g.drawString(pass.toString(), passTextX, nameTextY, 0);
                g.setColor(editNameColor);
                g.drawString(str()[5] + " " + name, passTextX, passTextY, 0);
            }
            VKey.paint(g);
            renderer.paintLeftButton(g, str()[3], this);
            renderer.paintRightButton(g, str()[2], this);
        }
    }
}
