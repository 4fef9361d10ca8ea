package ie.torletec.www.businesslogic.bean;

import java.awt.Image;

/** One photo of a submission, a row of the photo report. */
public class ReportPhotoBean
{
	private final Image image;
	private final String caption;

	public ReportPhotoBean(Image image, String caption)
	{
		this.image = image;
		this.caption = caption;
	}

	public Image getImage() { return image; }
	public String getCaption() { return caption; }
}
