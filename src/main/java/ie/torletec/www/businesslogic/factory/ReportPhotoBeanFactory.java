/*
 * Decodes each non-empty base64 photo of a submission into an image row for the photo report,
 * captioned by its position.
 */
package ie.torletec.www.businesslogic.factory;

import ie.torletec.www.businesslogic.bean.ReportPhotoBean;
import ie.torletec.www.businesslogic.json.DocumentBean;
import ie.torletec.www.businesslogic.utilities.image.ImageManager;

import java.util.ArrayList;
import java.util.List;

/** Turns the base64 photos of a submission into report rows ("Photo 1", "Photo 2", ...). */
public class ReportPhotoBeanFactory
{
	public static List<ReportPhotoBean> createReportPhotoBeans(DocumentBean bean)
	{
		List<ReportPhotoBean> l = new ArrayList<ReportPhotoBean>();
		// A null list gives an empty result, and null or empty entries are skipped without using
		// up a number, so the photos "a", "", "b" become Photo 1 and Photo 2.
		if (bean.getPhotos() != null)
			for (String p : bean.getPhotos())
				if (p != null && !p.isEmpty())
					l.add(new ReportPhotoBean(ImageManager.getBufferedImageFromBase64(p), "Photo " + (l.size() + 1)));
		return l;
	}
}
