/*
 * Contract MainWindow uses to drive whichever sidebar or tower bar has input.
 */
package com.larvalabs.retrodefence;

public interface Overlay {

    void buttonPressed();

    void moveHorizontal(int dx);

    void moveVertical(int dy);

    void showSidebar(boolean onTop, Tower tower);

    void hideSidebar();

    void stepAnimation();

}
