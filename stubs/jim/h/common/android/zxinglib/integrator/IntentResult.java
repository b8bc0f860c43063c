/*
 * Stand-in for jim.h.common.android.zxinglib.integrator.IntentResult (zxinglib's scanner
 * integration): the scanned contents and barcode format, or nulls when nothing was scanned.
 */
package jim.h.common.android.zxinglib.integrator;

public final class IntentResult {

	private final String contents;
	private final String formatName;

	IntentResult(String contents, String formatName) {
		this.contents = contents;
		this.formatName = formatName;
	}

	public String getContents() {
		return contents;
	}

	public String getFormatName() {
		return formatName;
	}
}
