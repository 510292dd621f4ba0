package com.larvalabs.retrodefence;

/**
 * Focus target used by MainWindow while a sidebar-style bar is open. The D-pad moves, presses and
 * frame ticks are passed on to it.
 */
public interface Overlay {

    abstract void buttonPressed();

    abstract void moveHorizontal(int dx);

    abstract void moveVertical(int dy);

    abstract void showSidebar(boolean onTop, Tower tower);

    abstract void hideSidebar();

    abstract void stepAnimation();

}
