package si.solnolix.Interfaces;

/**
 * Callback taking a status code and response text for init requests.
 */
public interface IInit {

    void responseInit(int statusCode, String response);
}
