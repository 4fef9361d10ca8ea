package ie.torletec.www.businesslogic.documentmanager.strategy;

import ie.torletec.www.businesslogic.json.DocumentBean;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The mobile back end's endpoint: a POST of a service-job document (JSON, a DocumentBean) is handed
 * to ServiceJobManager. The answer is the signature-capture queue id of the job's PDF as JSON.
 * One document at a time, as the desktop data layer has one connection.
 */
public class ServiceJobDocumentServlet extends HttpServlet
{
	private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException
	{
		DocumentBean bean;
		try
		{
			bean = MAPPER.readValue(req.getInputStream(), DocumentBean.class);
		}
		catch (IOException e)
		{
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Not a document: " + e.getMessage());
			return;
		}
		if (bean.getLocation() == null || bean.getServiceJob() == null)
		{
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "The document needs a location and a service job");
			return;
		}
		ServiceJobManager manager = new ServiceJobManager(bean);
		synchronized (ServiceJobDocumentServlet.class)
		{
			manager.create();
		}
		resp.setContentType("application/json");
		resp.getWriter().write("{\"sigcapQueueId\":" + manager.sigcapQueueId + "}");
	}
}
