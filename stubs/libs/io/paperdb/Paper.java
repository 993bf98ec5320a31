package io.paperdb;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;

/**
 * Stand-in for Paper (io.paperdb, a key-value store; not on Maven Central): the way in to the
 * store. Books keep each key as one file under the app's files dir, in "io.paperdb/". The
 * application context comes from init(Context), or, when the app has not called it, from the
 * running application.
 */
public class Paper {

	static final String DEFAULT_DB_NAME = "io.paperdb";

	@SuppressLint("StaticFieldLeak")
	private static Context appContext;
	private static Book defaultBook;

	private Paper() {
	}

	/** The default book, in files/io.paperdb/. */
	public static synchronized Book book() {
		if (defaultBook == null) {
			defaultBook = new Book(new File(context().getFilesDir(), DEFAULT_DB_NAME));
		}
		return defaultBook;
	}

	private static Context context() {
		if (appContext == null) {
			try {
				Object application = Class.forName("android.app.ActivityThread")
						.getMethod("currentApplication").invoke(null);
				appContext = (Context) application;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Paper: no running application to store data for", e);
			}
			if (appContext == null) {
				throw new IllegalStateException("Paper: no running application to store data for");
			}
		}
		return appContext;
	}
}
