import com.e1c.xml.XmlOutputStream;
import com.e1c.xml.XmlWriter;
import com.e1c.xml.config.ConfigSectionReader;
import com.e1c.xml.config.ConfigSectionWriter;
import com.e1c.xml.config.XmlConfigFile;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads the XML config file given as the argument, prints its root section's type, then writes
 * the whole config back to standard output.
 */
public class ConfigExample {
	public static void main(String[] args) throws Exception {
		XmlConfigFile file;
		try (InputStream in = new FileInputStream(args[0])) {
			file = new ConfigSectionReader().readConfig(args[0], in);
		}
		System.out.println("root: " + file.getRoot().getId().getType());
		XmlWriter writer = new XmlWriter(new XmlOutputStream(System.out).getSerializer());
		new ConfigSectionWriter().writeSection(writer, file);
		writer.endDocument();
		System.out.println();
	}
}
