/*
 * Stand-in for the host's server: its start creates the host's own tables (host.sql) and then runs
 * the plug-in's script (ip4c.sql), both found on the classpath and both safe to run again; then it
 * runs each task of a tasks file at its period until stopped. A tasks file is a properties file:
 * NAME.class names a Task, NAME.period its period in seconds (default 60), and every other
 * NAME.KEY is a parameter KEY of the task.
 */
package com.evangelsoft.econnect.server;

import com.evangelsoft.econnect.client.ClientSession;
import com.evangelsoft.econnect.plant.TxUnit;
import com.evangelsoft.workbench.types.Global;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Server {
	public static final String[] SCRIPTS = { "host.sql", "ip4c.sql" };

	private final Hashtable<String, Task> tasks = new Hashtable<String, Task>();
	private final Hashtable<String, Long> periods = new Hashtable<String, Long>();
	private ScheduledExecutorService scheduler;

	/** Usage: Server TASKS_FILE (a file, or a name on the classpath). Runs until the process ends. */
	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? args[0] : null);
	}

	/** Creates the schema, then runs the tasks of the file (none when it is null). */
	public static Server start(String tasksFile) throws Exception {
		createSchema();
		Server server = new Server();
		if (tasksFile != null) {
			server.load(tasksFile);
		}
		server.scheduler = Executors.newScheduledThreadPool(Math.max(1, server.tasks.size()));
		for (final String name : server.tasks.keySet()) {
			final Task task = server.tasks.get(name);
			server.scheduler.scheduleWithFixedDelay(new Runnable() {
				public void run() {
					try {
						task.run();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}, 0, server.periods.get(name), TimeUnit.SECONDS);
		}
		return server;
	}

	public Hashtable<String, Task> getTasks() {
		return tasks;
	}

	/** Reads a tasks file and creates its tasks, without running them. */
	public void load(String tasksFile) throws Exception {
		Properties file = new Properties();
		InputStream in = new File(tasksFile).exists() ? new FileInputStream(tasksFile)
				: Server.class.getClassLoader().getResourceAsStream(tasksFile);
		if (in == null) {
			throw new IOException(String.format("tasks file [%s] not found", tasksFile));
		}
		try {
			file.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} finally {
			in.close();
		}
		for (String key : file.stringPropertyNames()) {
			if (!key.endsWith(".class")) {
				continue;
			}
			String name = key.substring(0, key.length() - ".class".length());
			Properties parameters = new Properties();
			for (String other : file.stringPropertyNames()) {
				if (other.startsWith(name + ".") && !other.equals(key) && !other.equals(name + ".period")) {
					parameters.setProperty(other.substring(name.length() + 1), file.getProperty(other));
				}
			}
			Task task = (Task) Class.forName(file.getProperty(key).trim()).newInstance();
			task.init(name, parameters, this, new ClientSession("SERVER", Global.GLOBAL_ID));
			tasks.put(name, task);
			periods.put(name, Long.valueOf(file.getProperty(name + ".period", "60").trim()));
		}
	}

	public static void createSchema() throws IOException, SQLException {
		Connection db = TxUnit.open(TxUnit.url(null));
		try {
			for (String script : SCRIPTS) {
				runScript(db, script);
			}
		} finally {
			db.close();
		}
	}

	/** Runs the statements of a script; each ends with ";" at the end of a line, "--" starts a comment line. */
	static void runScript(Connection db, String name) throws IOException, SQLException {
		InputStream in = Server.class.getClassLoader().getResourceAsStream(name);
		if (in == null) {
			throw new IOException(String.format("script [%s] not on the classpath", name));
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		Statement statement = db.createStatement();
		try {
			StringBuilder sql = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().startsWith("--")) {
					continue;
				}
				sql.append(line).append('\n');
				if (line.trim().endsWith(";")) {
					statement.execute(sql.substring(0, sql.lastIndexOf(";")));
					sql.setLength(0);
				}
			}
		} finally {
			statement.close();
			reader.close();
		}
	}
}
