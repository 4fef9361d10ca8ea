/*
 * Turns a DocumentBean describing a workshop service job into saved job records, then a merged PDF
 * that is saved, printed and queued for signature capture. create sets the order of steps.
 * setDocumentProcess loads an existing job or builds a new one. Tasks and status are applied, the
 * job is saved, spares and the certificate mapping are added, and the job is saved again. Engineer
 * time and meter readings are then stored against the job's nsuk, and the report is generated. The
 * processWsJob field is the state every step reads and writes, so setDocumentProcess must run
 * before any other private step.
 */
package ie.torletec.www.businesslogic.documentmanager.strategy;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.androidsignaturecapture.document.utility.AndroidClientWsJobQueueManager;
import ie.torletec.dao.JobCertificateTextDAO;
import ie.torletec.dao.WsEngineerTimeByDateDAO;
import ie.torletec.dao.WsJobToSigcapQueueMapDAO;
import ie.torletec.dao.WsMeterDAO;
import ie.torletec.dao.WsMeterReadingsDAO;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobTasks;
import ie.torletec.hire.workshop.data.WsSparesUsed;
import ie.torletec.hire.workshop.data.WsTask;
import ie.torletec.hire.workshop.data.WsTaskStatus;
import ie.torletec.hire.workshop.job.report.JobCertficateReport;
import ie.torletec.hire.workshop.job.report.JobReport;
import ie.torletec.hire.workshop.process.CertificateToWsJobTemplateMapManager;
import ie.torletec.hire.workshop.process.ProcessWsJob;
import ie.torletec.www.businesslogic.bean.ReportPhotoBean;
import ie.torletec.www.businesslogic.documentmanager.DocumentManager;
import ie.torletec.www.businesslogic.factory.ReportPhotoBeanFactory;
import ie.torletec.www.businesslogic.json.DetailLineDTO;
import ie.torletec.www.businesslogic.json.DocumentBean;
import ie.torletec.www.businesslogic.json.MeterReadingDTO;
import ie.torletec.www.businesslogic.json.TimeLoggerDTO;
import ie.torletec.www.businesslogic.json.WsTaskDTO;
import ie.torletec.www.businesslogic.report.PhotoReport;
import ie.torletec.www.businesslogic.utilities.MergeJasperReports;
import ie.torletec.www.businesslogic.utilities.filename.FilenameWithExtensionFactory;
import ie.torletec.www.businesslogic.utilities.image.ImageManager;

import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JasperPrint;

/**
 * documentBean and sigcapQueueId belong to the superclass; this class reads the first and assigns
 * the second in createPDF.
 */
public class ServiceJobManager extends AbstractDocumentManager implements DocumentManager {

    /**
     * Null until setDocumentProcess assigns it; createPDF later replaces it with a fresh instance
     * loaded by the saved job's nsuk.
     */
    private ProcessWsJob processWsJob;

    public ServiceJobManager(DocumentBean documentBean) {

        super(documentBean);

    }

    @Override
    public void setDocumentProcess() {

        // The bean's location is narrowed to a short to find the depot, which is set on SystemInfo
        // before any ProcessWsJob is constructed.
        Depot depot = Depot.findbyPK(new Integer(documentBean.getLocation().intValue()).shortValue());
        SystemInfo.setDepotOnly(depot);

        // A null or zero id means a new job. Any other id loads the existing job, and only its
        // note text is taken from the bean, so the customer, item and schedule setters below apply
        // only to new jobs.
        if (documentBean.getServiceJob().getId() != null && documentBean.getServiceJob().getId() != 0) {

            processWsJob = new ProcessWsJob(documentBean.getServiceJob().getId());
            WsJob myJob = processWsJob.getJob();
            myJob.setNoteText(documentBean.getComment());

        } else {

            processWsJob = new ProcessWsJob();
            Customer customer = null;
            CustomerContact customerContact = null;

            // Presence is tested on the name but the lookup uses the id; a customer with a null
            // name leaves both customer and contact unset.
            if (documentBean.getCustomer().getName() != null) {

                customer = Customer.findbyId(documentBean.getCustomer().getId());
                processWsJob.setCustomer(customer);

                // The contact may arrive either as contact or as signatureContact
                if (documentBean.getContact().getName() != null) {
                    // When both contact and signatureContact carry a name, contact wins.
                    customerContact = CustomerContact.findbyId(documentBean.getContact().getId());
                    processWsJob.setCustomerContact(customerContact);
                } else if (documentBean.getSignatureContact().getName() != null) {
                    customerContact = CustomerContact.findbyId(documentBean.getSignatureContact().getId());
                    processWsJob.setCustomerContact(customerContact);
                }
            }

            //Get the Asset that was serviced;
            DetailLineDTO servicedItem = documentBean.getServiceJob().getServicedItem();
            // The serviced asset is looked up by pdesc and reg with the literal "H", and the same
            // item is set on both processWsJob and the job.
            SingleItem singleItem = SingleItem.findbyRegPdescCod("H", servicedItem.getPdesc(), servicedItem.getReg());
            processWsJob.setSingleItem(singleItem);

            WsJob myJob = processWsJob.getJob();

            myJob.setManualRef(documentBean.getServiceJob().getManualRef());
            // The bean's status is narrowed to a short here; setJobStatus may overwrite it later
            // when the job is completed.
            myJob.setStatus(documentBean.getServiceJob().getJobStatus().shortValue());
            myJob.setJobType(documentBean.getServiceJob().getJobTypeId());
            myJob.setSingleItem(singleItem);
            myJob.setServiceable(null);

            // The name test is repeated so the job only receives a customer that was actually
            // looked up above. The contact is cleared explicitly when neither contact name is
            // present.
            if (documentBean.getCustomer().getName() != null) {
                myJob.setCustomer(customer);

                if (documentBean.getContact().getName() != null || documentBean.getSignatureContact().getName() != null) {
                    myJob.setMyCustomerContact(customerContact);
                } else {
                    myJob.setMyCustomerContact((CustomerContact) null);
                }

                // A site is set only when a customer is present and the site has a name.
                if (documentBean.getSite().getName() != null) {
                    CustomerSite customerSite = CustomerSite.findbyId(documentBean.getSite().getId());
                    myJob.setMyCustomerSite(customerSite);
                }
            }

            Worker worker = Worker.findbyPK(documentBean.getServiceJob().getEngineer().getId());
            myJob.setMyEngineer(worker);
            myJob.setLocation(documentBean.getLocation().shortValue());
            // The scheduled date fills the scheduled date and time and the start date and time;
            // the complete value likewise fills both completed fields.
            myJob.setScheduledDate(documentBean.getServiceJob().getScheduledDate());
            myJob.setScheduledTime(documentBean.getServiceJob().getScheduledDate());
            myJob.setStartDate(documentBean.getServiceJob().getScheduledDate());
            myJob.setStartTime(documentBean.getServiceJob().getScheduledDate());
            myJob.setCompletedDate(documentBean.getServiceJob().getComplete());
            myJob.setCompletedTime(documentBean.getServiceJob().getComplete());
            myJob.setNoteText(documentBean.getComment());

            // New jobs always start as not chargeable and not invoiced.
            myJob.setChargeable("N");
            myJob.setInvoiced("N");

        }
    }

    @Override
    public void create() {

        // Order matters: spares, time entries and meter readings are written after the job has
        // been saved. The PDF is built last so it reflects everything stored.
        setDocumentProcess();
        setServiceJobDetails();
        createDocument();
        handleWsSpares();        
        handleCertificateToWsJobTemplateMapping();
        // Save the job again after the certificate mapping
        createDocument();
        assignEngineerTimeByDate();
        assignMeterReadings();
        // Only a JDataUserException from createPDF is caught and logged, so create still returns
        // normally. Runtime exceptions thrown by the earlier save steps propagate to the caller.
        try {
            this.createPDF(new Hmhead());
        } catch (JDataUserException ex) {
            Logger.getLogger(ServiceJobManager.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    private void setServiceJobDetails() {

        // The completed date and time are reapplied here so that existing jobs, which skipped
        // those setters in setDocumentProcess, also receive them.
        processWsJob.getJob().setCompletedDate(documentBean.getServiceJob().getComplete());
        processWsJob.getJob().setCompletedTime(documentBean.getServiceJob().getComplete());
        checkTaskOption();
        setJobStatus();

    }

    private void setJobStatus() {

        // A job that is not completed keeps its current status: the bean's status for a new job,
        // or the stored one for an existing job.
        if (documentBean.getServiceJob().isCompletedJob()) {
            // Task status 7 is used for completed jobs
            processWsJob.getJob().setStatus((short) WsTaskStatus.findbyPK(7).getNsuk());
        }

    }

    private void checkTaskOption() {

        // The tasks from the bean, minus any that are skipped or not found, are handed to
        // processWsJob as one collection.
        Collection tasks = (buildJDataWsTasksCollection(documentBean.getServiceJob().getTasks()));
        processWsJob.setMyTasks(tasks);

    }

    private void handleWsSpares() {
        assignWsSparesUsed();
    }

    private void handleCertificateToWsJobTemplateMapping() {

        // A certificate text id of zero means the job has no certificate, so no mapping is made.
        if (documentBean.getServiceJob().getJobCertificateTextId().intValue() == 0) {
            return;
        }

        JobCertificateTextDAO dao = JobCertificateTextDAO.findbyPK(documentBean.getServiceJob().getJobCertificateTextId());
        CertificateToWsJobTemplateMapManager certificateToWsJobTemplateMapManager = new CertificateToWsJobTemplateMapManager();

        try {
            // A mapping failure is only logged; create still performs the second save.
            certificateToWsJobTemplateMapManager.setWsJobCertificateTextDAO(processWsJob.getJob(), dao);
        } catch (JDataUserException ex) {
            Logger.getLogger(ServiceJobManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void removeExistingWsSpares() {

        // Each spare on the first job task is marked deleted and saved one at a time. A failed
        // save aborts with a RuntimeException, and spares saved before it stay deleted.
        List<WsSparesUsed>wsSparesUsed = processWsJob.getFirstJobTask().getPartsList();

        for (WsSparesUsed spare: wsSparesUsed) {
            spare.setDeleted();
            try {
                spare.save();
            } catch (JDataUserException ex) {
                throw new RuntimeException("Failed to delete existing wsSpares before saving new ones", ex);
            }            
        }
        // Both in-memory lists are cleared after the deletes so the deleted spares are not saved
        // again with the job.
        processWsJob.getFirstJobTask().getPartsList().clear();
        processWsJob.getSparesList().clear();
    }

    private void assignWsSparesUsed() {

        // A null list of detail lines means no spares; each line is passed to addWsSpareUsed,
        // which ignores lines without a plu.
        if (documentBean.getDetailLines() != null) {

            for (DetailLineDTO detailLineDTO : documentBean.getDetailLines()) {
                addWsSpareUsed(detailLineDTO);
            }
        }
    }

    private Collection buildJDataWsTasksCollection(List<WsTaskDTO> tasks) {

        Collection x = new ArrayList();

        for (WsTaskDTO item : tasks) {

            // Tasks with option 3 are skipped
            if (item.getOption() != null && item.getOption() == 3) {
                continue;
            }

            // The new WsTask is replaced by the lookup result. A task whose nsuk is not found is
            // silently dropped, so the result can be shorter than the input. For example, options
            // 1, 3 and null yield at most two tasks, with statuses 1 and null.
            WsTask jDataWsTask = new WsTask();
            try {
                jDataWsTask = WsTask.findbyPK(item.getNsuk());
                jDataWsTask.setStatus(item.getOption());
                x.add(jDataWsTask);
            } catch (JDataNotFoundException e) {
            }

        }

        return x;

    }

    private void addWsSpareUsed(DetailLineDTO spare) {

        // A null or empty plu marks a line that is not a spare. Note that the plu saved comes from
        // the ProductType found by id, not from this check.
        if (spare.getPlu() == null || spare.getPlu().isEmpty()) {
            return;
        }

        WsSparesUsed wsSparesUsed = buildWsSparesUsed(spare);
        processWsJob.addSparesUsed(wsSparesUsed);

    }

    private WsSparesUsed buildWsSparesUsed(DetailLineDTO spare) {

        // Plu, description and unit cost come from the product type looked up by the line's id;
        // only the quantity comes from the line itself.
        ProductType productType = ProductType.findbyPK(spare.getId());
        WsSparesUsed wsSparesUsed = new WsSparesUsed();
        wsSparesUsed.setPlu(productType.getPlu());
        wsSparesUsed.setDescription(productType.getDescr());
        wsSparesUsed.setUnitCost(productType.getUnitCost());
        wsSparesUsed.setQuantity(spare.getQty());
        
        // Link the spare to the first task of the job, if there is one
        if (!processWsJob.getJob().getTaskList().isEmpty()) {
            wsSparesUsed.setTask((processWsJob.getJob().getTaskList().get(0)).getNsuk());
        }

        try {
            // The spare is saved before it is added to the job. A failed save throws a
            // RuntimeException, which aborts create before the second job save.
            wsSparesUsed.save();
        } catch (JDataUserException ex) {
            throw new RuntimeException("Failed to save wsSparesUsed", ex);
        }

        return wsSparesUsed;

    }

    private void assignMeterReadings() {
        // A null list of readings is treated as none.
        if (documentBean.getServiceJob().getMeterReadings() != null) {
            for (MeterReadingDTO dto : documentBean.getServiceJob().getMeterReadings()) {
                addMeterReading(dto);
            }
        }
    }

    private void addMeterReading(MeterReadingDTO dto) {

        // Each reading first resolves or creates its meter. The reading row is then keyed by that
        // meter's nsuk and by the job's nsuk.
        WsMeterDAO wsMeterDAO = createWsMeterDAO(dto);

        WsMeterReadingsDAO wsMeterReadingsDAO = new WsMeterReadingsDAO();
        wsMeterReadingsDAO.setPlantMeter(wsMeterDAO.getNsuk());
        wsMeterReadingsDAO.setReadingValue(dto.getValue());
        wsMeterReadingsDAO.setReadingDate(dto.getReadingDate());
        // The single reading date fills both the reading date and the reading time.
        wsMeterReadingsDAO.setReadingTime(dto.getReadingDate());
        wsMeterReadingsDAO.setReadBy(documentBean.getSelectedOperator());
        // The pdesc and cod fields are filled with the literal "none" and the asset reg with "H".
        wsMeterReadingsDAO.setPdesc("none");
        wsMeterReadingsDAO.setCod("none");
        wsMeterReadingsDAO.setAssetReg("H");

        wsMeterReadingsDAO.setJob(processWsJob.getJob().getNsuk());

        try {
            wsMeterReadingsDAO.save();
        } catch (JDataUserException ex) {
            throw new RuntimeException("Failed to save WsMeterReadingsDAO", ex);
        }

    }

    private WsMeterDAO createWsMeterDAO(MeterReadingDTO dto) {

        // The meter is found by the serviced item's pdesc, reg and named meter id when a pdesc is
        // present. Otherwise it is found by the product type whose key is the serviced item's id.
        // A lookup that finds nothing yields a new, unsaved meter.
        Integer id = documentBean.getServiceJob().getServicedItem().getId();

        ProductType productType = null;
        SingleItem single = null;
        WsMeterDAO wsMeterDAO = new WsMeterDAO();

        if (documentBean.getServiceJob().getServicedItem().getPdesc() != null && !documentBean.getServiceJob().getServicedItem().getPdesc().isEmpty()) {

            single = SingleItem.findbyRegPdescCod("H", documentBean.getServiceJob().getServicedItem().getPdesc(), documentBean.getServiceJob().getServicedItem().getReg());

            try {

                wsMeterDAO = WsMeterDAO.findMeterByPdescCodNamedMeter(documentBean.getServiceJob().getServicedItem().getPdesc(), documentBean.getServiceJob().getServicedItem().getReg(), dto.getId());

            } catch (JDataNotFoundException ne) {

                wsMeterDAO = new WsMeterDAO();

            }

        } else {

            productType = ProductType.findbyPK(id);

            try {

                wsMeterDAO = WsMeterDAO.findMeterByProductTypeNamedMeter(productType, dto.getId());
            } catch (JDataNotFoundException ne) {
                wsMeterDAO = new WsMeterDAO();
            }

        }

        // A persistent meter is returned unchanged, so its last read date is not updated. Only a
        // new meter is filled in and saved here.
        if (wsMeterDAO == null || !wsMeterDAO.isPersistent()) {

            // single is only assigned in the pdesc branch and productType only in the other
            // branch, so a new meter gets at most one of the asset fields or the product type id.
            if (single != null) {

                wsMeterDAO.setAssetReg("H");
                wsMeterDAO.setPdesc(documentBean.getServiceJob().getServicedItem().getPdesc());
                wsMeterDAO.setCod(documentBean.getServiceJob().getServicedItem().getReg());

            }

            wsMeterDAO.setLastReadDate(documentBean.getServiceJob().getComplete());
            wsMeterDAO.setNamedMeter(dto.getId());

            if (productType != null) {
                wsMeterDAO.setProductTypeId(productType.getNsuk());
            }

            try {
                wsMeterDAO.save();
            } catch (JDataUserException ex) {
                throw new RuntimeException("Failed to save WsMeterDAO", ex);
            }

        }

        return wsMeterDAO;

    }

    private void assignEngineerTimeByDate() {
        if (documentBean.getServiceJob().getTimeLogger() != null) {
            for (TimeLoggerDTO dto : documentBean.getServiceJob().getTimeLogger()) {
                addTimeLoggerDTO(dto);
            }
        }
    }

    private void addTimeLoggerDTO(TimeLoggerDTO dto) {

        // Only type 2 entries with non-zero hours are stored. compareTo ignores scale, so a type 2
        // entry of 0.00 hours is skipped, while 1.50 hours is saved.
        if (dto.getType() == 2 && dto.getTimeLogged().compareTo(BigDecimal.ZERO) != 0) {

            WsEngineerTimeByDateDAO dao = new WsEngineerTimeByDateDAO();

            dao.setDate(dto.getDateLogged());
            // The engineer comes from the job in the bean, not from the time entry, and the cost
            // and invoice rates are stored as zero.
            dao.setEngineer(documentBean.getServiceJob().getEngineer().getId());
            dao.setHoursWorked(dto.getTimeLogged());
            dao.setJob(processWsJob.getJob().getNsuk());
            dao.setCostPerHour(BigDecimal.ZERO);
            dao.setInvoicePerHour(BigDecimal.ZERO);
            

            try {
                dao.save();
            } catch (JDataUserException ex) {
                throw new RuntimeException("Failed To Log wsEnginerTimeByDate ", ex);
            }
        }

    }

    @Override
    public void createDocument() {
        // create calls this twice: once after the tasks and status are set, and again after the
        // spares and the certificate mapping.
        processWsJob.saveJob();
    }

    @Override
    protected void createPDF(Hmhead part) throws JDataUserException {

        new Hmhead();
        // The first filename is used for the customer signature image, the merged PDF, the queue
        // entry and the certificate name.
        String filename = getFilename();
        BufferedImage signature = getSignatureImage(filename, this.documentBean.getSignature());
        String engineerFilename = getFilename();
        BufferedImage engineerSignature = getSignatureImage(engineerFilename, this.documentBean.getEngineerSignature());
        List<ReportPhotoBean> photos = ReportPhotoBeanFactory.createReportPhotoBeans(documentBean);
        // The job is reloaded by its saved nsuk so the report reads the stored tasks, spares, time
        // entries and readings; this replaces the field for the remaining steps.
        processWsJob = new ProcessWsJob(new Integer(processWsJob.getJob().getNsuk()));
        JobReport report = new JobReport(processWsJob);

        // The report's parameter map is cast to HashMap, extended, and set back before compiling.
        // Either signature value is null when the bean carried no signature text.
        HashMap parameters = (HashMap) report.getMap();
        parameters.put("Signature1", signature);
        parameters.put("EngineerSignature", engineerSignature);
        parameters.put("photos", photos);

        report.setMap(parameters);
        report.compileReport();

        JasperPrint firstReport = report.getJasperPrint();

        List<JasperPrint> jasperPrints = new ArrayList();
        jasperPrints.add(firstReport);

        // A photo report is appended only when photos exist. The merged PDF is saved first and
        // then printed the number of copies the bean requests.
        if (photos.isEmpty() == false) {

            PhotoReport photoReportGenerator = new PhotoReport(photos);
            JasperPrint photoReport = photoReportGenerator.getJasperPrint();
            jasperPrints.add(photoReport);
        }

        MergeJasperReports mergeJasperReports = new MergeJasperReports(jasperPrints);

        mergeJasperReports.savePDF(filename);

        mergeJasperReports.printPDF(printService, documentBean.getPrinterCopies());

        Integer wsJobId = processWsJob.getJob().getNsuk();
        // The queue entry records the job id and the PDF filename with overwriting allowed. Its id
        // is then stored in sigcapQueueId and mapped to the job.
        AndroidClientWsJobQueueManager androidClientQueueManager = new AndroidClientWsJobQueueManager(0);
        androidClientQueueManager.setWsJobId(wsJobId);

        androidClientQueueManager.setSigCaptureQueueFilename(filename);
        androidClientQueueManager.setAllowOverwrite(true);
        androidClientQueueManager.saveQueueEntry(2);

        sigcapQueueId = androidClientQueueManager.getSigcapQueueId();
        handleWsJobToSigcapQueueMap(sigcapQueueId);
        handleJobCertificateReport(filename, engineerSignature);

    }

    private void handleJobCertificateReport(String filename, BufferedImage engineerSignature) {

        // The same zero-id rule as the certificate mapping applies: no certificate is produced
        // without a certificate text.
        if (documentBean.getServiceJob().getJobCertificateTextId().intValue() == 0) {
            return;
        }
       
        JobCertificateTextDAO dao = JobCertificateTextDAO.findbyPK(documentBean.getServiceJob().getJobCertificateTextId());
        JobCertficateReport cert = new JobCertficateReport(processWsJob, dao, new Date(), true);

        // The certificate filename is derived from the job PDF's filename rather than from a new
        // getFilename call.
        FilenameWithExtensionFactory filenameWithExtensionFactory = new FilenameWithExtensionFactory(filename);

        String certificateFilename = filenameWithExtensionFactory.getFilenameWithCertificateExtension();

        HashMap certificateParameters = (HashMap) cert.getMap();

        // Only the engineer's signature is added to the certificate parameters before the
        // certificate is saved.
        certificateParameters.put("EngineerSignature", engineerSignature);
        cert.savePDF(certificateFilename, 0);
    }

    private void handleWsJobToSigcapQueueMap(Integer sigcapQueueId) throws JDataUserException {

        // Keeps one mapping row per job: an existing row is updated with the new queue id,
        // otherwise a new row is created. A failed save propagates to create, which logs it.
        Integer wsJobId = processWsJob.getJob().getNsuk();
        WsJobToSigcapQueueMapDAO dao = getWsJobToSigcapQueue(wsJobId);
        dao.setSigcapQueueId(sigcapQueueId);
        dao.save();

    }

    private WsJobToSigcapQueueMapDAO getWsJobToSigcapQueue(Integer wsJobId) {
        WsJobToSigcapQueueMapDAO dao;

        try {
            dao = WsJobToSigcapQueueMapDAO.findByWsJobId(wsJobId);
        } catch (JDataNotFoundException nf) {
            dao = new WsJobToSigcapQueueMapDAO();
            dao.setWsJobId(wsJobId);
        }

        return dao;
    }

    private BufferedImage getSignatureImage(String filename, String signatureText) {

        // Null signature text returns null and writes no file. Otherwise the base64 text is
        // decoded, cropped, and saved to the given filename before the image is returned.
        BufferedImage signature = null;

        if (signatureText != null) {
            signature = ImageManager.getBufferedImageFromBase64(signatureText);
            signature = ImageManager.getCroppedSignatureImage(signature, 0);
            ImageManager.saveBufferedImageToFile(signature, filename);
        }

        return signature;
    }

    @Override
    protected String getServiceEnquiryWorklistIdDirectory() {

        // The worklist id is used when present. Otherwise the name is built from location,
        // document type and job nsuk; for example, location 3, type 5 and job 1201 give
        // "3-5-1201".
        if (documentBean.getServiceEnquiryWorklistId() != null) {
            return documentBean.getServiceEnquiryWorklistId().toString();
        }
        return documentBean.getLocation() + "-" + documentBean.getDocumentType() + "-" + processWsJob.getJob().getNsuk();
    }
}
