// Stand-in server console (stubs/): loads one plug-in jar and turns typed lines into server actions.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.inventory.ItemStack;

/** One command a line on standard input; stop or the end of input disables the plug-in and exits. */
public final class Console {
    private Console() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar stubs.jar PLUGIN.jar");
            System.exit(2);
        }
        Server server = new Server();
        server.load(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
            String[] words = line.trim().split("\\s+");
            try {
                run(server, words);
            } catch (ArrayIndexOutOfBoundsException e) {
                System.out.println("error: too few words for " + words[0]);
            } catch (Exception e) {
                System.out.println("error: " + (e.getMessage() != null ? e.getMessage() : e));
            }
        }
        server.disable();
    }

    private static void run(Server server, String[] w) throws Exception {
        String command = w[0];
        if (command.equals("join")) {
            server.join(w[1], Arrays.copyOfRange(w, 2, w.length));
        } else if (command.equals("quit")) {
            server.quit(w[1]);
        } else if (command.equals("spawn")) {
            server.spawn(w[1], w[2], number(w[3]), number(w[4]), number(w[5]));
        } else if (command.equals("tp")) {
            Location now = server.entity(w[1]).getLocation();
            boolean look = w.length > 5;
            server.tp(w[1], number(w[2]), number(w[3]), number(w[4]),
                    look ? (float) number(w[5]) : now.yaw, look ? (float) number(w[6]) : now.pitch);
        } else if (command.equals("block")) {
            server.block(whole(w[1]), whole(w[2]), whole(w[3]), material(w[4]));
        } else if (command.equals("hold")) {
            server.player(w[1]).setItemInHand(new ItemStack(material(w[2])));
        } else if (command.equals("left") || command.equals("right")) {
            server.click(w[1], command.equals("left"));
        } else if (command.equals("hit")) {
            server.hit(w[1], w[2], number(w[3]));
        } else if (command.equals("food")) {
            server.player(w[1]).setFoodLevel(whole(w[2]));
        } else if (command.equals("health")) {
            server.living(w[1]).setHealth(number(w[2]));
        } else if (command.equals("wait")) {
            server.tick(whole(w[1]));
        } else if (command.equals("show")) {
            System.out.println(server.entity(w[1]));
        } else if (command.equals("reload")) {
            server.reload();
        } else if (!command.isEmpty()) {
            System.out.println("error: unknown command " + command);
        }
    }

    private static double number(String word) {
        return Double.parseDouble(word);
    }

    private static int whole(String word) {
        return Integer.parseInt(word);
    }

    private static Material material(String word) {
        return Material.valueOf(word.toUpperCase());
    }
}
