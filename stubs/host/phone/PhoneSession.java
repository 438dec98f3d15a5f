// Stand-in for the phone: the session that boots the app under Robolectric and plays a user's actions.
package phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** Run by Phone.main; the actions come from the file in the property phone.script, or standard input. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneSession {

    @Test
    public void session() throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        String script = System.getProperty("phone.script", "-");
        InputStream in = "-".equals(script) ? System.in : new FileInputStream(script);
        Device phone = new Device(out);
        phone.launch();
        out.print(phone.screen());
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            out.println("> " + line);
            if (line.equals("quit")) break;
            try {
                act(phone, line, out);
            } catch (Exception e) {
                out.println("[phone] " + e);
            }
            for (String t : phone.toasts()) out.println("toast: " + t);
            if (!phone.isRunning()) {
                out.println("[phone] the app has closed");
                break;
            }
        }
    }

    private static void act(Device phone, String line, PrintStream out) throws Exception {
        String[] w = line.split("\\s+", 3);
        String arg = w.length > 1 ? w[1] : "";
        String rest = w.length > 2 ? w[2] : "";
        switch (w[0]) {
            case "tap": phone.tap(line.substring(4).trim()); break;
            case "longpress": phone.longPress(arg); break;
            case "type": phone.type(arg, rest); break;
            case "back": phone.back(); break;
            case "wait": phone.waitMs(Long.parseLong(arg)); break;
            case "screen": out.print(phone.screen()); break;
            case "shot": phone.screenshot(new File(arg)); out.println("[phone] saved " + arg); break;
            case "pull": phone.pull(arg, true); break;
            case "pullup": phone.pull(arg, false); break;
            case "swipe": phone.swipe(arg, !"prev".equals(rest)); break;
            case "push": phone.push(line.substring(4).trim()); break;
            case "notifications":
                for (int i = 0; i < phone.notifications().size(); i++) {
                    android.app.Notification n = phone.notifications().get(i);
                    out.println(i + ": " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                            + " / " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
                }
                break;
            case "open": phone.openNotification(Integer.parseInt(arg)); break;
            case "photo": out.println("[phone] saved " + phone.addPhoto(arg)); break;
            default: out.println("[phone] commands: tap X | longpress X | type X text | back | wait ms | screen | shot f.png"
                    + " | pull X | pullup X | swipe X [prev] | push {json} | notifications | open N | photo name.png | quit"
                    + "   (X = id name or shown text; X[2] = third match)");
        }
    }
}
