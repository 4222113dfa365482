/*
 * Loads the classpath resource config.properties into the public prop field when an instance is
 * constructed.
 */
package br.com.bellador.componentes.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesLoader {

	public Properties prop = new Properties();

	public PropertiesLoader() {
		try (InputStream in = getClass().getResourceAsStream("/config.properties")) {
			prop.load(in);
		} catch (IOException e) {
			// Read errors are printed, not thrown, so construction still succeeds.
			e.printStackTrace();
		}
	}

}
