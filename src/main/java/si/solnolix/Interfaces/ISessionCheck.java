/*
 * Callback receiving only a boolean result of a session check.
 */
package si.solnolix.Interfaces;

public interface ISessionCheck {

    void responseSessionCheck(boolean status);
}
