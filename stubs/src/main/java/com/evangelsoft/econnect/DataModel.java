/*
 * Stand-in for the host: captions, labels and sentences of the data model, read from every
 * datamodel.properties on the classpath (UTF-8; keys caption.KEY, label.KEY, sentence.KEY). A key
 * with no text shows as itself; a label without its own text is the caption and promptSymbol.
 */
package com.evangelsoft.econnect;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Properties;

public class DataModel {
	private static DataModel instance;

	public String promptSymbol = ":";

	private final Properties texts = new Properties();

	public static synchronized DataModel getDefault() {
		if (instance == null) {
			instance = new DataModel();
		}
		return instance;
	}

	private DataModel() {
		try {
			Enumeration<URL> urls = DataModel.class.getClassLoader().getResources("datamodel.properties");
			while (urls.hasMoreElements()) {
				InputStream in = urls.nextElement().openStream();
				try {
					texts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				} finally {
					in.close();
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("datamodel.properties", e);
		}
	}

	public String getCaption(String key) {
		return texts.getProperty("caption." + key, key);
	}

	public String getLabel(String key) {
		String label = texts.getProperty("label." + key);
		return label != null ? label : getCaption(key) + promptSymbol;
	}

	public String getSentence(String key) {
		return texts.getProperty("sentence." + key, key);
	}
}
