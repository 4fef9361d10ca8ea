/*
 * Writes the single link row between a job and a certificate text. ON CONFLICT on ws_job_id turns
 * a second call for the same job into an update of the text id instead of a new row.
 */
package ie.torletec.hire.workshop.process;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.dao.JobCertificateTextDAO;
import ie.torletec.hire.workshop.data.WsJob;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/** Links a job to the certificate text it is certified with (table ws_job_certificate_text_map, one row per job). */
public class CertificateToWsJobTemplateMapManager
{
	public void setWsJobCertificateTextDAO(WsJob job, JobCertificateTextDAO dao) throws JDataUserException
	{
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement(
				"INSERT INTO ws_job_certificate_text_map (ws_job_id, job_certificate_text_id) VALUES (?, ?) "
						+ "ON CONFLICT (ws_job_id) DO UPDATE SET job_certificate_text_id = EXCLUDED.job_certificate_text_id"))
		{
			// The job's nsuk fills ws_job_id, the conflict key that keeps one row per job.
			ps.setInt(1, job.getNsuk());
			ps.setInt(2, dao.getNsuk());
			ps.executeUpdate();
		}
		catch (SQLException e)
		{
			// Wraps the SQL failure with the job's id and keeps the driver's message and cause.
			throw new JDataUserException("Cannot link job " + job.getNsuk() + " to its certificate: " + e.getMessage(), e);
		}
	}
}
