/*
 * Holds an immutable theme id, package name and title for one theme.
 */
package app.chat.model;

public final class ThemeDescriptor {
		private final String packageName;
		private final String themeId;
		public final String title;

		/**
		 * Argument order is theme id, package name, title; packageName must be non-null because
		 * indexOf is called on it.
		 */
		public ThemeDescriptor(String newThemeId, String packageName,
				String title) {
			super();
			this.themeId = newThemeId;
			this.packageName = packageName;
			this.title = title;
			if (packageName.indexOf(".buildin.") <= 0) {
				packageName.equals("com.example.theme.sayhi");
			}
		}

		public final String getThemeId() {
			return this.themeId;
		}
		
		public final String getPackageName() {
			return packageName;
		}
	}
