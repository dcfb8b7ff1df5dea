/*
 * Stand-in for the porting layer's Displayable (outside code): what Display can show.
 */
package javax.microedition.lcdui;

public abstract class Displayable {
}
