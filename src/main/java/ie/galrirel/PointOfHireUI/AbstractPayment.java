package ie.galrirel.PointOfHireUI;

import ie.galrirel.common.DCSComboBoxModel;

import javax.swing.JPanel;

/** Base of the payment screens: the payment types a payment is taken by. */
public abstract class AbstractPayment extends JPanel
{
	/** The payment types, in the order of the indices ProcessPayment.setCboTransType receives. */
	public static final String[] PAYMENT_TYPES = { "Cash/Cheque", "Credit Card", "SmartCard", "Bank Transfer", "Prommt" };

	public static DCSComboBoxModel getPaymentTypeCombo()
	{
		DCSComboBoxModel model = new DCSComboBoxModel();
		for (String type : PAYMENT_TYPES)
			model.addElement(type);
		return model;
	}
}
