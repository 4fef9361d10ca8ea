package ie.galrirel.accounts.stock;

/** How a product type is used; product_type.classification holds the name (none = RESALE). */
public enum ProductClassification
{
	RESALE, NONRESALE
}
