/*
 * Holds a fixed set of workstation settings (depot, bank, cash account, several printers, a
 * back-office flag, a POD device and Windows printer device names) as shared static
 * ApplicationProperty objects, and saves them to a per-user properties file. getInstance builds
 * the singleton list on first use and then calls loadProperties, which reads the file, turns each
 * stored code back into an object through a findbyPK lookup and sets the matching property. When
 * no file is found, displayEditor tries to fill the required values from defaultMap and save them,
 * or else opens a PropertiesDialog. defaultMap is filled only by setDefaultProfile, so that call
 * has to come before a first load on a workstation with no file. saveProperties writes each value
 * back as a code, using "0" or "" when a value is unset, and refuses to write anything without a
 * depot.
 */
package ie.galrirel.properties;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.Util;
import ie.galrirel.accounts.common.DefaultProfile;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Profile;
import ie.galrirel.accounts.common.Prynter;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.BankAccounts;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.dao.AndroidDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 	Class for persisting values of (any) ApplicationProperty implementer
 *  to a file on disk... maintains a simple Hashtable
 */
public class ApplicationProperties
{
    private static final Logger logger = Logger.getLogger(ApplicationProperties.class);
	public static final String	_DEPOT = "jpoint.depot";
	public static final String	_BANK = "jpoint.bank";
	public static final String	_CASH = "jpoint.cash";
    public static final String _PRINTER = "jpoint.printer";
    public static final String _INVOICE_PRINTER = "jpoint.invoice_printer";
    public static final String _DEFAULT_PRINTER = "jpoint.default_printer";
    public static final String _RECEIPT = "jpoint.receipt";
    public static final String _TILL_DRAWER = "jpoint.till_drawer";

    public static final String _USER_HOME = System.getProperty("user.home");
    public static final String _SEPARATOR = System.getProperty("file.separator");
	public static final String _DEFAULT_DIRECTORY = "c:/dcs-java/";
	public static final String _PROPERTIES_FILE = _USER_HOME + _SEPARATOR;
	public static final String	_LABEL_PRINTER = "jpoint.label_printer";
	public static final String	_BACK_OFFICE = "jpoint.back_office";
	public static final String	_POD_DEVICE = "jpoint.pod_device";



	public static final String _WINDOWS_PRINTER = "jpoint.windows_printer";
	public static final String _WINDOWS_INVOICE_PRINTER = "jpoint.windows_invoice_printer";
	public static final String _WINDOWS_DEFAULT_PRINTER = "jpoint.windows_default_printer";
	public static final String _WINDOWS_LABEL_PRINTER = "jpoint.windows_label_printer";
	public static final String _WINDOWS_RECEIPT = "jpoint.windows_receipt";
	public static final String _WINDOWS_TILL_DRAWER = "jpoint.windows_till_drawer";
	
	/**
	 * Lazily created singleton: it is null until getInstance runs, and reload sets it back to null
	 * so that the next getInstance rebuilds the list and reads the file again.
	 */
	private static ApplicationProperties properties = null;
	/**
	 * The same shared static property objects in a fixed order; getProperties hands out this live
	 * list rather than a copy.
	 */
	private List values;
    private boolean changed = false;
    private static Profile defaultProfile = null;

    public static final  ApplicationProperty<Depot> DEPOT =
			new ApplicationProperty(_DEPOT, null, "Depot");
	public static final ApplicationProperty<BankAccounts> BANK =
			new ApplicationProperty(_BANK, null, "Bank");
	public static final ApplicationProperty<Nominal> CASH =
			new ApplicationProperty(_CASH, null, "Cash");
    public static final ApplicationProperty<Prynter> PRINTER =
			new ApplicationProperty(_PRINTER, null, "Printer");
    public static final ApplicationProperty<Prynter> INVOICE_PRINTER =
			new ApplicationProperty(_INVOICE_PRINTER, null, "Invoice Printer");
    public static final ApplicationProperty<Prynter> DEFAULT_PRINTER =
			new ApplicationProperty(_DEFAULT_PRINTER, null, "Default Printer");
    public static final ApplicationProperty<Prynter> RECEIPT =
			new ApplicationProperty(_RECEIPT, null, "Receipt");
    public static final ApplicationProperty<Prynter> TILL_DRAWER =
			new ApplicationProperty(_TILL_DRAWER, null, "Till Drawer");
	public static final ApplicationProperty<Prynter> LABEL_PRINTER =
			new ApplicationProperty(_LABEL_PRINTER, null, "Label Printer");
	public static final ApplicationProperty<Boolean> BACK_OFFICE =
			new ApplicationProperty(_BACK_OFFICE, null, "Back Office");
	public static final ApplicationProperty<AndroidDevice> POD_DEVICE =
			new ApplicationProperty(_POD_DEVICE, null, "POD Device");
	// windows prynters
	public static final ApplicationProperty<Prynter> WINDOWS_PRINTER =
			new ApplicationProperty(_WINDOWS_PRINTER, null, "Windows Printer");
	public static final ApplicationProperty<Prynter> WINDOWS_INVOICE_PRINTER =
			new ApplicationProperty(_WINDOWS_INVOICE_PRINTER, null, "Windows Invoice Printer");
	public static final ApplicationProperty<Prynter> WINDOWS_DEFAULT_PRINTER =
			new ApplicationProperty(_WINDOWS_DEFAULT_PRINTER, null, "Windows Default Printer");
	public static final ApplicationProperty<Prynter> WINDOWS_LABEL_PRINTER =
			new ApplicationProperty(_WINDOWS_LABEL_PRINTER, null, "Windows Label Printer");
	public static final ApplicationProperty<Prynter> WINDOWS_RECEIPT =
			new ApplicationProperty(_WINDOWS_RECEIPT, null, "Windows Receipt");
	public static final ApplicationProperty<Prynter> WINDOWS_TILL_DRAWER =
			new ApplicationProperty(_WINDOWS_TILL_DRAWER, null, "Windows Till Drawer");

	public static String DEFAULTCASH = "";
	public static String DEFAULTBANK = "";
	public static String DEFAULTCURRENCY = "";
	public static String DEFAULTDEPOT = "";
	public static String DEFAULTPRINTER = "";
	public static String DEFAULTINVOICE_PR = "";
	public static String DEFAULTRECEIPT = "";
	public static String DEFAULTTILL_DRAWER = "";
	public static String DEFAULTLABEL_PRINTER = "";
	public static String DEFAULTBACK_OFFICE = "";
	public static String DEFAULTPOD_DEVICE = "";
	/**
	 * Filled from DefaultProfile rows by setDefaultProfile, and read by key ("BANK", "CASH",
	 * "DEPOT", "INVOICE_PR", "PRINTER", "RECEIPT") as a fallback when no properties file exists.
	 */
	public static HashMap defaultMap = new HashMap();


    private ApplicationProperties(){
		this.values = new ArrayList();
		this.values.add(DEPOT);
		this.values.add(BANK);
		this.values.add(CASH);
        this.values.add(PRINTER);
        this.values.add(INVOICE_PRINTER);
        this.values.add(DEFAULT_PRINTER);
        this.values.add(RECEIPT);
        this.values.add(TILL_DRAWER);
        this.values.add(LABEL_PRINTER);
        this.values.add(BACK_OFFICE);
        this.values.add(POD_DEVICE);
		// windows prynters
		this.values.add(WINDOWS_PRINTER);
		this.values.add(WINDOWS_INVOICE_PRINTER);
		this.values.add(WINDOWS_DEFAULT_PRINTER);
		this.values.add(WINDOWS_LABEL_PRINTER);
		this.values.add(WINDOWS_RECEIPT);
		this.values.add(WINDOWS_TILL_DRAWER);
	}

	/**
	 * Singleton pattern
	 * @return ApplicationProperties
	 */
	public static ApplicationProperties getInstance() {
		ApplicationProperties properties = null;
		if (ApplicationProperties.properties == null) {
			// The field is assigned before loadProperties runs, because loadProperties calls
			// getInstance itself. With the field already set, that inner call returns this object
			// instead of building another one and recursing.
			ApplicationProperties.properties = new ApplicationProperties();
			ApplicationProperties.loadProperties();
		}

		return ApplicationProperties.properties;
	}

	public static List getProperties(){
		return ApplicationProperties.getInstance().values;
	}

	/**
	 * Write to disk
	 */
	public static void saveProperties(){
		Properties p = new Properties();
		Depot depot = DEPOT.getValue();
		if (depot == null){
			throw new ApplicationException("You must select a valid depot!");
		}
		// Objects are stored by their code, so loadProperties can look them up again. For example,
		// a depot with code 3 is saved as jpoint.depot=3 and read back through
		// Depot.findbyPK((short)3).
		p.put(DEPOT.getKey(), "" + depot.getCod());
		BankAccounts bank = BANK.getValue();
		if (bank != null){
			p.put(BANK.getKey(), "" + bank.getCod());
		}else{
			// An unset value is saved as "0", not left out. On the next load, "0" is passed to the
			// lookup, and if nothing matches, the lookup exception is swallowed and the property
			// keeps whatever value it had.
			p.put(BANK.getKey(), "0");
		}
		Nominal cash = CASH.getValue();
		if (cash != null){
			p.put(CASH.getKey(), "" + cash.getCod());
		}else{
			p.put(CASH.getKey(), "0");
		}
		Prynter printer = PRINTER.getValue();
		if (printer != null){
			p.put(PRINTER.getKey(), "" + printer.getCod());
		}else{
			p.put(PRINTER.getKey(), "0");
		}
		Prynter invoice = INVOICE_PRINTER.getValue();
		if (invoice != null){
			p.put(INVOICE_PRINTER.getKey(), "" + invoice.getCod());
		}else{
			p.put(INVOICE_PRINTER.getKey(), "0");
		}
		Prynter defaultprinter = DEFAULT_PRINTER.getValue();
		if (defaultprinter != null){
			p.put(DEFAULT_PRINTER.getKey(), "" + defaultprinter.getCod());
		}else{
			p.put(DEFAULT_PRINTER.getKey(), "0");
		}

		Prynter receipt = RECEIPT.getValue();
		if (receipt != null){
			p.put(RECEIPT.getKey(), "" + receipt.getCod());
		}else{
			p.put(RECEIPT.getKey(), "0");
		}

		Prynter till = TILL_DRAWER.getValue();
		if (till != null){
			p.put(TILL_DRAWER.getKey(), "" + till.getCod());
		}else{
			p.put(TILL_DRAWER.getKey(), "0");
		}
		Prynter label = LABEL_PRINTER.getValue();
		if (label != null){
			p.put(LABEL_PRINTER.getKey(), "" + label.getCod());
		}else{
			p.put(LABEL_PRINTER.getKey(), "0");
		}

		Boolean backoffice = BACK_OFFICE.getValue();
		// The Boolean is unboxed directly, so BACK_OFFICE must already hold a value;
		// loadProperties sets it to true or false on every path where the key is either present
		// and numeric or missing.
		if (backoffice){
			p.put(BACK_OFFICE.getKey(), "1");
		}else{
			p.put(BACK_OFFICE.getKey(), "0");
		}

		AndroidDevice podDevice = POD_DEVICE.getValue();
		if (podDevice != null){
			// The POD device is stored by its integer id rather than a code; loadProperties reads
			// it back with Integer.parseInt.
			p.put(POD_DEVICE.getKey(), "" + podDevice.getId());
		}else {
			p.put(POD_DEVICE.getKey(), "0");
		}

		// windows prynters
		Prynter windowsPrinter = WINDOWS_PRINTER.getValue();
		if (windowsPrinter != null){
			// Windows printers are stored by device name, not by code; an unset one is saved as
			// "", which loadProperties skips.
			p.put(WINDOWS_PRINTER.getKey(), "" + windowsPrinter.getDevice());
		}else {
			p.put(WINDOWS_PRINTER.getKey(), "");
		}

		Prynter windowsInvoicePrinter = WINDOWS_INVOICE_PRINTER.getValue();
		if (windowsInvoicePrinter != null){
			p.put(WINDOWS_INVOICE_PRINTER.getKey(), "" + windowsInvoicePrinter.getDevice());
		}else {
			p.put(WINDOWS_INVOICE_PRINTER.getKey(), "");
		}
		
		Prynter windowsDefaultPrinter = WINDOWS_DEFAULT_PRINTER.getValue();
		if (windowsDefaultPrinter != null){
			p.put(WINDOWS_DEFAULT_PRINTER.getKey(), "" + windowsDefaultPrinter.getDevice());
		}else {
			p.put(WINDOWS_DEFAULT_PRINTER.getKey(), "");
		}
		
		Prynter windowsLabelPrinter = WINDOWS_LABEL_PRINTER.getValue();
		if (windowsLabelPrinter != null){
			p.put(WINDOWS_LABEL_PRINTER.getKey(), "" + windowsLabelPrinter.getDevice());
		}else {
			p.put(WINDOWS_LABEL_PRINTER.getKey(), "");
		}
		Prynter windowsreceipt = WINDOWS_RECEIPT.getValue();
		if (windowsreceipt != null){
			p.put(WINDOWS_RECEIPT.getKey(), "" + windowsreceipt.getDevice());
		}else {
			p.put(WINDOWS_RECEIPT.getKey(), "");
		}

		Prynter windowstill = WINDOWS_TILL_DRAWER.getValue();
		if (windowstill != null){
			p.put(WINDOWS_TILL_DRAWER.getKey(), "" + windowstill.getDevice());
		}else {
			p.put(WINDOWS_TILL_DRAWER.getKey(), "");
		}
			
		OutputStream stream;
		try {
			// Opening the stream replaces any existing file at the name for the current config
			// section; a failure to open is rethrown unchecked.
			stream = new FileOutputStream(getPropertiesFilename());
		} catch (FileNotFoundException ex) {
			throw new RuntimeException(ex);
		}
		try {
			// Writes the header comment followed by key=value lines; the stream is closed in
			// finally, and a failure to close is ignored.
			p.store(stream, "Jpoint workstation properties... Do not alter this file!");
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		} finally {
			try {
				stream.close();
			} catch (IOException ex) {
			}
		}
	}


	/**
	 * Used only as a fallback when reading. The JPOINTPROPERTIES environment variable overrides
	 * the fixed path, and since saves always go to getPropertiesFilename, the new file wins from
	 * the first save onwards.
	 */
	private static String getOldPropertiesFilename(){
		String file = Util.getEnvironmentVariable("JPOINTPROPERTIES");
		if (file == null){
			file = "c:/dcs-java/jpoint.properties";
		}
		return file;
	}
	
	private static String getPropertiesFilename() {
		// One file per database config section, so each configuration keeps its own settings; for
		// example, home /home/pos with section MAIN gives /home/pos/jpoint.properties.MAIN on a
		// system whose separator is "/".
		return _USER_HOME + _SEPARATOR + "jpoint.properties." + DBConnection.getCurrentConfigSection();
	}
	
	public static void reload() {
		// Clearing the singleton makes the next getInstance read the file again. That read
		// overwrites the three fixed values below wherever the file has a matching entry, because
		// the property objects are shared statics.
		ApplicationProperties.properties = null;
		try {
			// All three lookups share one try block, so if the bank lookup fails, DEPOT and CASH
			// are left unchanged.
			BANK.setValue(BankAccounts.findbyPK("BANK01"));
			DEPOT.setValue(Depot.findbyPK(Short.parseShort("1")));
			CASH.setValue(Nominal.findbyPK("CASH01"));
		} catch (JDataNotFoundException e) {
		}
	}
	
	/**
	 * Load from disk
	 */
	public static void loadProperties(){
		Properties p = new Properties();
        boolean initialise = false;
		try {
			String filename = getPropertiesFilename();
			logger.error("Workstation properties filename..." + filename);
			File f = new File(filename);
			// The per-section file takes priority. If it is missing, the old location is tried,
			// and if that is missing too, the FileNotFoundException below marks the workstation as
			// needing setup.
			if(!f.exists()) {
				// old way
				filename = getOldPropertiesFilename();
			}
			logger.error("loading workstation properties from " + filename);
			FileInputStream stream = new FileInputStream(filename);
			p.load(stream);
			System.out.println("STream.close()");
			stream.close();
		} catch (FileNotFoundException ex) {
            logger.error("Workstation properties not found...");
            initialise = true;
		} catch (IOException ex) {
			// Any read error other than a missing file stops the load with an unchecked exception,
			// before any property is set.
			throw new RuntimeException(ex);
		}

		// When this method is reached from getInstance, the singleton already exists, so this call
		// just returns it.
		ApplicationProperties properties = ApplicationProperties.getInstance();

        Object o;
        String value = SystemInfo.getBankAccount();

			// If the file was not found, p is empty, so every getProperty returns null and the
			// properties keep their current values; the depot alone falls back to defaultMap.
			value = p.getProperty(_BANK);
			if (value != null){
				try{
					// Only JDataNotFoundException is swallowed, so an unknown code leaves BANK as
					// it was rather than clearing it.
					BANK.setValue(BankAccounts.findbyPK(value));
				}catch (JDataNotFoundException ex){
				}
			}

			value = p.getProperty(_CASH);
			if (value != null){
				try{
					CASH.setValue(Nominal.findbyPK(value));
				}catch (JDataNotFoundException ex){
				}
			}
			value = p.getProperty(_DEPOT);
			if (value == null){
				value = (String)defaultMap.get("DEPOT");
			}
			if (value != null){
				try{
					// The depot value must parse as a short; a NumberFormatException is not caught
					// here and stops the load.
					DEPOT.setValue(Depot.findbyPK(Short.parseShort(value)));
				}catch(JDataNotFoundException e){
				}
			}

            o = p.getProperty(_PRINTER);
            if (o != null)
            {
							value = o.toString();
							if (value != null){
								try{
									// For example, jpoint.printer=2 leads to
									// Prynter.findbyPK((short)2); if no printer has code 2,
									// PRINTER keeps its earlier value.
									PRINTER.setValue(Prynter.findbyPK(Short.parseShort(value)));
								}catch(JDataNotFoundException e){
								}
							}
            }
						o = p.getProperty(_INVOICE_PRINTER);
						if (o != null)
						{
							value = o.toString();
							if (value != null){
								try{
									INVOICE_PRINTER.setValue(Prynter.findbyPK(Short.parseShort(value)));
								}catch(JDataNotFoundException e){
								}
							}
						}
						o = p.getProperty(_DEFAULT_PRINTER);
						if (o != null)
						{
							value = o.toString();
							if (value != null){
								try{
									DEFAULT_PRINTER.setValue(Prynter.findbyPK(Short.parseShort(value)));
								}catch(JDataNotFoundException e){
								}
							}
						}

            o = p.getProperty(_RECEIPT);
            if (o != null)
            {
							value = o.toString();
							if (value != null){
								try{
									RECEIPT.setValue(Prynter.findbyPK(Short.parseShort(value)));
								}catch(JDataNotFoundException e){
								}
							}
            }
				
            o = p.getProperty(_TILL_DRAWER);
            if (o != null)
            {
							value = o.toString();
							if (value != null){
								try{
									TILL_DRAWER.setValue(Prynter.findbyPK(Short.parseShort(value)));
								}catch(JDataNotFoundException e){
								}
							}
            }
			o = p.getProperty(_LABEL_PRINTER);
			if (o != null)
			{
				value = o.toString();
				if (value != null){
					try{
						LABEL_PRINTER.setValue(Prynter.findbyPK(Short.parseShort(value)));
					}catch(JDataNotFoundException e){
					}
				}
			}
			o = p.getProperty(_BACK_OFFICE);
			if (o != null)
			{
				// Only the value 1 turns the flag on; any other integer, or a missing key, turns
				// it off, while a non-numeric value throws NumberFormatException.
				int bool = new Integer(o.toString());
				if (bool == 1){
					BACK_OFFICE.setValue(new Boolean(true));
				}else{
					BACK_OFFICE.setValue(new Boolean(false));
				}
			} else {
				BACK_OFFICE.setValue(new Boolean(false));
			}

			o = p.getProperty(_POD_DEVICE);
			if (o != null)
			{
				value = o.toString();
				if (value != null){
					try{
						POD_DEVICE.setValue(AndroidDevice.findbyPK(Integer.parseInt(value)));
					}catch(JDataNotFoundException e){
					}
				}
			}
			// windows prynters
			o = p.getProperty(_WINDOWS_PRINTER);
			if (o != null)
			{
				value = o.toString();
				if (value != null && !value.isEmpty()){
					try{
						// These run after the coded printers, so a stored Windows device name
						// replaces the PRINTER object found by code. Both properties then refer to
						// the same built object, whose code is 0, so the next save writes
						// jpoint.printer=0 together with the device name.
						WINDOWS_PRINTER.setValue(buildWindowsPrynter(value));
						PRINTER.setValue(WINDOWS_PRINTER.getValue());
					}catch(JDataNotFoundException e){
					}
				}
			}
			o = p.getProperty(_WINDOWS_INVOICE_PRINTER);
			if (o != null)
			{
				value = o.toString();
				if (value != null && !value.isEmpty()){
					try{
						WINDOWS_INVOICE_PRINTER.setValue(buildWindowsPrynter(value));
						INVOICE_PRINTER.setValue(WINDOWS_INVOICE_PRINTER.getValue());
					}catch(JDataNotFoundException e){
					}
				}
			}
			o = p.getProperty(_WINDOWS_DEFAULT_PRINTER);
			if (o != null)
			{
				value = o.toString();
				if (value != null && !value.isEmpty()){
					try{
						WINDOWS_DEFAULT_PRINTER.setValue(buildWindowsPrynter(value));
						DEFAULT_PRINTER.setValue(WINDOWS_DEFAULT_PRINTER.getValue());
					}catch(JDataNotFoundException e){
					}
				}
			}
			o = p.getProperty(_WINDOWS_LABEL_PRINTER);
			if (o != null)
			{
				value = o.toString();
				if (value != null && !value.isEmpty()){
					try{
						WINDOWS_LABEL_PRINTER.setValue(buildWindowsPrynter(value));
						LABEL_PRINTER.setValue(WINDOWS_LABEL_PRINTER.getValue());
					}catch(JDataNotFoundException e){
					}
				}
			}

			o = p.getProperty(_WINDOWS_RECEIPT);
			if (o != null)
			{
				value = o.toString();
				if (value != null && !value.isEmpty()){
					try{
						WINDOWS_RECEIPT.setValue(buildWindowsPrynter(value));
						RECEIPT.setValue(WINDOWS_RECEIPT.getValue());
					}catch(JDataNotFoundException e){
					}
				}
			}

			o = p.getProperty(_WINDOWS_TILL_DRAWER);
			if (o != null)
			{
				value = o.toString();
				if (value != null && !value.isEmpty()){
					try{
						WINDOWS_TILL_DRAWER.setValue(buildWindowsPrynter(value));
						TILL_DRAWER.setValue(WINDOWS_TILL_DRAWER.getValue());
					}catch(JDataNotFoundException e){
					}
				}
			}
        // Resets the flag after all the setValue calls above, so isChanged reports false straight
        // after a load.
        properties.setChanged(false);

		if (initialise){
					// Runs only when neither the per-section file nor the old file exists: it
					// tries the defaults first and shows the dialog only if they are incomplete.
					displayEditor(true, false);
		}

	}

	/**
	 * Builds an in-memory Prynter from a device name without looking anything up; its code is
	 * always 0 and its model is always "LASER".
	 */
	private static Prynter buildWindowsPrynter(String deviceName) {
		Prynter prynter = new Prynter();
		prynter.setCod((short)0);
		prynter.setDevice(deviceName);
		prynter.setModel("LASER");
		return prynter;
	}

	/**
	 * With tryInitialise false, the dialog is always shown. With tryInitialise true, the dialog
	 * appears only when automaticallyInitialised returns false. The dialog object is created in
	 * both cases.
	 */
	public static void displayEditor(boolean tryInitialise, boolean printersOnly){
		boolean ok = true;
        if (tryInitialise){
            ok = ApplicationProperties.automaticallyInitialised();
        }

		String title = null;
		PropertiesDialog editor = new PropertiesDialog();

		if (tryInitialise == false || (tryInitialise && ok == false)){
			editor.setVisible(true);
		}
	}

    /**
     * BANK, CASH and DEPOT are required: if any of their keys is missing from defaultMap, ok
     * becomes false. The three printer keys are optional, and an unparsable or unknown code is
     * skipped silently. Everything is saved only if all the required keys were present.
     */
    private static boolean automaticallyInitialised(){
		SystemInfo.getOperator();
        String value;
        BankAccounts nom;
        boolean ok = true;


			value =(String) defaultMap.get("BANK");
			 nom = null;
				try{
					// The lookup runs before the null check. If the BANK key is present but names
					// no account, BANK is set to null while ok stays true, and the save then
					// writes "0".
					nom = BankAccounts.findbyPK(value);
				}catch (JDataNotFoundException ex){
				}
        if (value != null){
					BANK.setValue(nom);
        }else{
					ok = false;
        }
			
		value = (String) defaultMap.get("CASH");
        if (value != null){
            // Unlike the bank lookup, this one is not wrapped in a catch, so a failed cash or
            // depot lookup propagates out to displayEditor's caller.
            Nominal cash = Nominal.findbyPK(value);
            ApplicationProperties.CASH.setValue(cash);
        }else{
            ok = false;
        }
			
			
        value = (String) defaultMap.get("DEPOT");
        if (value != null){
          Depot depot = Depot.findbyPK(Short.parseShort(value));
          ApplicationProperties.DEPOT.setValue(depot);
        }else{
            ok = false;
        }



			value = (String) defaultMap.get("INVOICE_PR");
        if(value != null){
            Short p = null;
            try{
                // A value that is not a number leaves p null, so this printer is skipped; an
                // unknown code is also ignored, and neither case affects ok.
                p = Short.valueOf(value);
            }catch(NumberFormatException nfe){
            }
            if (p != null){
                try{
                    Prynter printer = Prynter.findbyPK(p);
                    ApplicationProperties.INVOICE_PRINTER.setValue(printer);
                }catch (JDataNotFoundException jdnfe){
                }
            }
        }

			 value = (String) defaultMap.get("PRINTER");
        if(value != null){
            Short p = null;
            try{
                p = Short.valueOf(value);
            }catch(NumberFormatException nfe){
            }
            if (p != null){
                try{
                    Prynter printer = Prynter.findbyPK(p);
                    ApplicationProperties.PRINTER.setValue(printer);
                }catch (JDataNotFoundException jdnfe){
                }
            }
        }
			 value = (String) defaultMap.get("RECEIPT");
        if(value != null){
            Short p = null;
            try{
                p = Short.valueOf(value);
            }catch(NumberFormatException nfe){
            }
            if (p != null){
                try{
                    Prynter printer = Prynter.findbyPK(p);
                    ApplicationProperties.RECEIPT.setValue(printer);
                }catch (JDataNotFoundException jdnfe){
                }
            }
        }
			
			
		

        if (ok){
            // saveProperties still throws if DEPOT ended up without a value, so a true return
            // always means the file was written.
            ApplicationProperties.saveProperties();
            return true;
        }

        // Shown only when a required default is missing; the false return makes displayEditor open
        // the dialog.
        Helper.msgBoxI(Helper.getMasterFrame(), "The system could not figure out all of your default settings.\n" +
                              "Press OK to set them up now..", "Setup...");
		return false;

    }

	public static LinkedMap getColumns(){
		LinkedMap columns = new LinkedMap();
		columns.put("Description", "name");
		columns.put("Value", "value");
		return columns;
	}

    public static boolean isChanged() {
        // Goes through getInstance, so the first call creates the singleton and loads the file.
        return getInstance().changed;
    }

    void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * Copies every DefaultProfile key and value into defaultMap. Keys are added or overwritten but
     * never removed, so entries from an earlier call remain unless a later profile overwrites
     * them.
     */
    public static void setDefaultProfile(Profile aDefaultProfile) {
        defaultProfile = aDefaultProfile;
        List<DefaultProfile> defProfileList = DefaultProfile.getAllKeys();

        for (DefaultProfile def : defProfileList){
            defaultMap.put(def.getKeyName(), def.getKeyValue());

        }
    }
}
