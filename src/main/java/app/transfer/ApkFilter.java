/*
 * Accepts file names by prefix, with the mode choosing how strict the match is.
 */
package app.transfer;

import java.io.File;
import java.io.FilenameFilter;

import remote.Logger;

public final class ApkFilter implements FilenameFilter
{
    public final String prefix;
    public final int mode;

	public ApkFilter(final String prefix, final int mode) {
		this.mode = mode;
		this.prefix = prefix;
	}

	@Override
    public final boolean accept(File dir, String name) {
		switch (this.mode) {
			default: {
				return name.startsWith(this.prefix);
			}
			// Mode 0 needs the prefix, a dash and the .apk suffix, so prefix "base" accepts
			// "base-1.apk" but rejects "base.apk" and "base-1.zip".
			case 0: {
				final Logger logger = PackStorage.logger;
				// Matches "<prefix>-*.apk"
				return name.startsWith(String.valueOf(this.prefix).concat("-")) && name.endsWith(".apk");
			}
		}
	}
}
