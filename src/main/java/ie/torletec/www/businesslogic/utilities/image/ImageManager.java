package ie.torletec.www.businesslogic.utilities.image;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

/** Decodes, crops and saves the signature images of submitted documents. */
public class ImageManager
{
	/**
	 * The image in the base64 text (a "data:...;base64," prefix is allowed), as an RGB image (ARGB when it has
	 * transparency): Jasper writes an opaque image as JPEG, which takes no image of the decoded type of, say, a 16-bit PNG.
	 */
	public static BufferedImage getBufferedImageFromBase64(String text)
	{
		String b64 = text.contains(",") ? text.substring(text.indexOf(',') + 1) : text;
		try
		{
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(b64)));
			if (img == null)
				throw new IllegalArgumentException("Not an image");
			BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), img.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
			rgb.createGraphics().drawImage(img, 0, 0, null);
			return rgb;
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("Cannot read the image", e);
		}
	}

	/** The part of the image holding the strokes (pixels that are neither white nor transparent), with the margin round it. */
	public static BufferedImage getCroppedSignatureImage(BufferedImage img, int margin)
	{
		int minX = img.getWidth(), minY = img.getHeight(), maxX = -1, maxY = -1;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
			{
				int argb = img.getRGB(x, y);
				if ((argb >>> 24) > 0 && (argb & 0xFFFFFF) != 0xFFFFFF)
				{
					minX = Math.min(minX, x);
					minY = Math.min(minY, y);
					maxX = Math.max(maxX, x);
					maxY = Math.max(maxY, y);
				}
			}
		if (maxX < 0)
			return img;
		minX = Math.max(0, minX - margin);
		minY = Math.max(0, minY - margin);
		maxX = Math.min(img.getWidth() - 1, maxX + margin);
		maxY = Math.min(img.getHeight() - 1, maxY + margin);
		return img.getSubimage(minX, minY, maxX - minX + 1, maxY - minY + 1);
	}

	/** Saves as PNG; ".png" is added when the name has no extension. */
	public static void saveBufferedImageToFile(BufferedImage img, String filename)
	{
		File f = new File(filename.contains(".") && filename.lastIndexOf('.') > filename.lastIndexOf(File.separatorChar) ? filename : filename + ".png");
		try
		{
			ImageIO.write(img, "png", f);
		}
		catch (IOException e)
		{
			throw new RuntimeException("Cannot save " + f, e);
		}
	}
}
