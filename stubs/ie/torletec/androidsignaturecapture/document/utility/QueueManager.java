package ie.torletec.androidsignaturecapture.document.utility;

/**
 * STAND-IN for the signature-capture devices' queue handle (the device software cannot be had
 * here): the queue lives in the local database table sigcap_queue.
 */
public interface QueueManager
{
	Integer getSigcapQueueId();
}
