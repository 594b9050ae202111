package view;

/**
 * The view of a screen that a presenter drives.
 */
public interface MvpView {
}
