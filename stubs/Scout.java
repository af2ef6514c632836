// Stand-in for the rover's scout program, the client that the judge referees. It is not the rover:
// it sends each line typed on standard input to the judge and prints the judge's one-line reply.
// Every reply comes from the judge. Run it against the built classes:
//   java -cp target/classes stubs/Scout.java [host] [port]

import java.io.BufferedReader;
import java.io.InputStreamReader;

import network.Client_network_layer;

public class Scout {

	public static void main(String[] args) throws Exception {
		String host = args.length > 0 ? args[0] : "localhost";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 23400;
		Client_network_layer net = new Client_network_layer();
		net.init(host, port);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			net.send_line(line + "\n");
			// get_line never blocks, so poll until the judge's reply has arrived.
			StringBuffer reply = new StringBuffer();
			while (!net.get_line(reply)) {
				Thread.sleep(100);
			}
			System.out.print(reply);
		}
		net.shutdown();
	}
}
