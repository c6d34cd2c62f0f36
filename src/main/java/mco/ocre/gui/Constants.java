package mco.ocre.gui;

/**
 * The load actions that AppState.setImage tells apart.
 */
final class Constants {
    static final int OPEN_IMAGE = 0;
    static final int OPEN_OTHER_IMAGE = 1;
    static final int NEXT_IMAGE = 2;
    static final int LOAD_SAMPLE = 3;
    static final int CLOSE_IMAGE = 4;

    private Constants() {}
}
