/*
 * Checks how Configure builds its Ip4cTopic map from ip4c.def in the working folder and from the
 * file that def names in additional_cfg. Each check first writes the files, then loads a new copy
 * of Configure so that its static state is built again from what is on disk. The finally blocks
 * delete everything written, so other tests see no ip4c.def.
 */
package com.belnonix.ip4c.common;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ConfigureTest {

	private static void write(File file, String text) throws Exception {
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}

	/** Loads Configure afresh, so that it reads the files as they are now, with the folders given first on the classpath. */
	static Class<?> loadConfigure(File... folders) throws Exception {
		List<URL> urls = new ArrayList<URL>();
		for (File folder : folders) {
			urls.add(folder.toURI().toURL());
		}
		for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
			urls.add(new File(path).toURI().toURL());
		}
		// The parent is the system loader's parent, not the system loader itself, so Configure is
		// defined again by this loader instead of being handed back already initialised.
		URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getSystemClassLoader().getParent());
		try {
			// Passing true runs the static initialiser here, so the topic is filled before the
			// loader is closed.
			return Class.forName(Configure.class.getName(), true, loader);
		} finally {
			loader.close();
		}
	}

	@SuppressWarnings("unchecked")
	static Map<String, String> loadTopic(File... folders) throws Exception {
		// The copy comes from another loader, so its public static field is read by reflection.
		return (Map<String, String>) loadConfigure(folders).getField("Ip4cTopic").get(null);
	}

	@Test
	public void defThenAdditionalFilesWin() throws Exception {
		File dir = new File(System.getProperty("user.dir"));
		File def = new File(dir, "ip4c.def");
		File extra = new File(dir, "extra.cfg");
		File classes = new File(dir, "extra-classes");
		File onClasspath = new File(classes, "classpath.cfg");
		try {
			write(def, "log_file_max_size=5\n");
			Map<String, String> topic = loadTopic();
			// The def does not set connection_ds, so "IP4C" is the default value.
			assertEquals("IP4C", topic.get("connection_ds"));
			assertEquals("5", topic.get("log_file_max_size"));

			write(def, "log_file_path=def-logs\nadditional_cfg=extra.cfg\n");
			write(extra, "log_file_path=extra-logs\n");
			topic = loadTopic();
			// The rewritten def no longer sets the size, so it falls back to "2" and the earlier
			// "5" is not kept.
			assertEquals("2", topic.get("log_file_max_size"));
			// The additional file is read after the def, so its value replaces def-logs.
			assertEquals("extra-logs", topic.get("log_file_path"));

			classes.mkdirs();
			write(def, "additional_cfg=classpath.cfg\n");
			write(onClasspath, "log_file_path=classpath-logs\n");
			// classpath.cfg is not in user.dir, but extra-classes comes first on the classpath, so
			// the file is found there.
			assertEquals("classpath-logs", loadTopic(classes).get("log_file_path"));
		} finally {
			def.delete();
			extra.delete();
			onClasspath.delete();
			// The folder is deleted last because File.delete does not remove a folder that still
			// has files in it.
			classes.delete();
		}
	}

	@Test
	public void aMissingAdditionalFileIsSkipped() throws Exception {
		File def = new File(System.getProperty("user.dir"), "ip4c.def");
		try {
			write(def, "connection_ds=OTHER\nlog_file_max_size=5\nadditional_cfg=missing.cfg\n");
			Class<?> configure = loadConfigure();
			assertEquals("OTHER", configure.getMethod("getConnectionDs").invoke(null));
			// A missing additional file does not stop the def values from taking effect.
			assertEquals("5", ((Map<?, ?>) configure.getField("Ip4cTopic").get(null)).get("log_file_max_size"));
		} finally {
			def.delete();
		}
	}
}
