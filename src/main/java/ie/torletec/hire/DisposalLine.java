package ie.torletec.hire;

/** A disposal (sold-off plant) line of a document. */
public interface DisposalLine extends DetailLine
{
}
