/*
 * Callback called with an int type once a popup has finished.
 */
package si.solnolix.Interfaces;

public interface IPopup {

    void popupFinished(int type);
}
