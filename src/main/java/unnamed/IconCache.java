/*
 * Lazily created singleton that caches images by resource path and builds List entries whose icons
 * mark items as seen or new. iconFor returns the named icon when seen is true, or null if no name
 * is given, and the shared new-item icon when seen is false. replaceItem keeps an entry's text and
 * position but swaps its icon by deleting and reinserting it. A failed load returns null and is
 * not cached, so it is tried again on the next request.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class IconCache {

	private Hashtable imageCache;
	private static IconCache instance = null;

	private IconCache() {
		this.imageCache = new Hashtable();
	}

	public static IconCache getInstance() {
		if(instance == null) {
			instance = new IconCache();
		}
		return instance;
	}

	public final int appendItem(List l, String text, boolean seen,
			String iconName) {
		return l.append(text, iconFor(seen, iconName));
	}

	private Image iconFor(boolean seen, String iconName) {
		Image i = null;
		if(seen) {
			if(iconName != null) {
				i = loadImage(iconName);
			}
		} else {
			i = loadImage("/icons/new.PNG");
		}
		return i;
	}

	public final void replaceItem(int ix, List l, boolean seen, String iconName) {
		String text = l.getString(ix);
		l.delete(ix);
		l.insert(ix, text, iconFor(seen, iconName));
	}

	public final Image loadImage(String name) {
		Image i = (Image)this.imageCache.get(name);
		if(i == null) {
			try {
				i = Image.createImage(name);

				//cache the image
				this.imageCache.put(name, i);
			} catch(IOException e) {
			}
		}
		return i;
	}
	
	/**
	 * Queues a 500 ms vibration on the display's serial event queue instead of vibrating
	 * immediately on the calling thread.
	 */
	public static void vibrate(final Display d) {
		Runnable r = new Runnable() {
			public final void run() {
				d.vibrate(500);
			}
		};
		d.callSerially(r);
	}
}
