package ie.galrirel.common;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Shared action icons. The original images are not available, so these are blank placeholders
 * (32x32 large, 16x16 small).
 */
public class Icons
{
	public static final Icon CONTRACT_LARGE = blank(32);
	public static final Icon CONTRACT_SMALL = blank(16);
	public static final Icon OFFHIRE_LARGE = blank(32);
	public static final Icon OFFHIRE_SMALL = blank(16);
	public static final Icon PRINTER_SMALL = blank(16);

	private static Icon blank(int size)
	{
		return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
	}
}
