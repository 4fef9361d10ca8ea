package ie.torletec.androidsignaturecapture.document;

/**
 * STAND-IN for the signature-capture (POD) device client, which cannot be had here. The job
 * report only declares a field of this type; nothing is called on it.
 */
public class PODManager
{
}
