package GUI;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class Reposit extends SingleFrameApplication {

    /**
     * At startup create and show the main frame of the application: the login window. Closing it
     * ends the application; a successful login disposes it and opens the initial window.
     */
    @Override
    protected void startup() {
        loginForm login = new loginForm();
        setMainFrame(login);
        show(login);
    }

    /**
     * A convenient static getter for the application instance.
     * @return the instance of Reposit
     */
    public static Reposit getApplication() {
        return Application.getInstance(Reposit.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        launch(Reposit.class, args);
    }
}
