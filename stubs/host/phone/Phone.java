// Stand-in for the phone: the start command's entry point.
package phone;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import java.net.Socket;

/**
 * Boots the app under Robolectric from the manifest's launcher activity, with the replacement backend
 * on this machine (started here when none is running), then takes a user's actions one a line from
 * the file named as the argument or from standard input.
 */
public class Phone {
    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("doloqo.server.port", 8899);
        pointAppAt("http://127.0.0.1:" + port);
        if (!listening(port)) {
            backend.Server.start(port);
        }
        if (args.length > 0) System.setProperty("phone.script", args[0]);
        Result r = new JUnitCore().run(PhoneSession.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** The settings that point the app's base URLs at this machine. */
    public static void pointAppAt(String base) {
        System.setProperty("doloqo.api.url", base + "/api/");
        System.setProperty("doloqo.upload.url", base);
        System.setProperty("doloqo.update.url", base + "/upgrade");
        System.setProperty("doloqo.face.url", base + "/face/");
    }

    private static boolean listening(int port) {
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
