/*
 * Keeps process-wide, in-memory copies of database rows so that lookups can be answered from maps
 * instead of repeated queries. Each cache has a private build method that loads rows through the
 * entity's listAll call, or a live-contracts query, and puts each row under a key made from its
 * fields, often several values joined by "-". Public set...Enabled methods store a flag and then
 * either build the matching maps or empty them. Some of these setters act only when
 * SystemConfiguration reports the performance cache as enabled. initialize fills a fixed group of
 * maps in one pass, clearCaches swaps that group for new empty maps, and plain getters and setters
 * hand out the map instances themselves.
 */
package ie.torletec.util.performancecachemanager;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.SalesOrder.SOToDDRental;
import ie.galrirel.SalesOrder.SOToDDSale;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.DepotExt;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.purchases.PLTransType;
import ie.galrirel.accounts.purchases.Pledgerext;
import ie.galrirel.accounts.purchases.PurchaseAllocatee;
import ie.galrirel.accounts.purchases.PurchaseAllocation;
import ie.galrirel.accounts.purchases.PurchaseAllocationExt;
import ie.galrirel.accounts.purchases.PurchaseAllocator;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.accounts.sales.CustomerDiscountStructure;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.hire.HirePolicy;
import ie.torletec.dao.ChdetailDtwr;
import ie.torletec.dao.ChdetailLocationDAO;
import ie.torletec.dao.CodetailDimensionDAO;
import ie.torletec.dao.CodetailFeatureXRef;
import ie.torletec.dao.CustomerLocationDAO;
import ie.torletec.dao.DayToWeekRatioHdrDAO;
import ie.torletec.dao.NonDiscItemDAO;
import ie.torletec.dao.PdescSafetyMessageDAO;
import ie.torletec.hire.Cdisposal;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.Chead;
import ie.torletec.hire.Cheadext;
import ie.torletec.hire.Codetail;
import ie.torletec.hire.HireDept;
import ie.torletec.hire.HireDeptGroup;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.calc.Day;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections4.MultiValuedMap;
import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;

/**
 * Every member is static, so all callers in the process share one set of flags and maps. No method
 * here synchronizes access, so the caller must order a build or clear against concurrent reads.
 */
public class PerformanceCacheManager
{
    // cache switches
    private static boolean isCacheEnabled = false;
    /**
     * Every switch starts false and changes only through its own setter, which also builds or
     * empties the matching map. Outside the getters and their own setters, isCacheEnabled and
     * isPriceListCacheEnabled are read only by getPriceListMap, and
     * isPledgerextSpecificSupplierFilter is read only by buildPledgerextCache.
     */
    private static boolean isHirePolicyCacheEnabled = false;
    private static boolean isHolidayCalendarCacheEnabled = false;
    private static boolean isPdescCacheEnabled = false;
    private static boolean isDepotCacheEnabled = false;
    private static boolean isHireDeptAndHireGroupDeptCacheEnabled = false;
    private static boolean isCustomerSiteCacheEnabled = false;
    private static boolean isCustomerContactCacheEnabled = false;
    private static boolean isCustomerCacheEnabled = false;
    private static boolean isOperatorCacheEnabled = false;
    private static boolean isCheadextCacheEnabled = false;
    private static boolean isChdetailCacheEnabled = false;
    private static boolean isCodetailCacheEnabled = false;
    private static boolean isCdisposalCacheEnabled = false;
    private static boolean isChead_live_CacheEnabled = false;
    private static boolean isSOToDDRentalCacheEnabled = false;
    private static boolean isChdetailLocationDAOCacheEnabled = false;
    private static boolean isCustomerLocationDAOCacheEnabled = false;
    private static boolean isChdetailDtwrCacheEnabled = false;
    private static boolean isDayToWeekRatioHdrDAOCacheEnabled = false;
    private static boolean isPriceListCacheEnabled = false;
    private static boolean isSinglesCacheEnabled = false;
    private static boolean isAssetRegisterCacheEnabled = false;
    private static boolean isSOToDDSaleCacheEnabled = false;
    private static boolean isPLTransTypeCacheEnabled = false;
    private static boolean isPledgerextCacheEnabled = false;
    /**
     * The two-argument setIsPledgerextCacheEnabled assigns this on every call, and the
     * one-argument form always passes false.
     */
    private static boolean isPledgerextSpecificSupplierFilter = false;
    private static boolean isPurchaseLedgerCacheEnabled = false;
    private static boolean isPurchaseAllocatorCacheEnabled = false;
    private static boolean isPurchaseAllocateeCacheEnabled = false;
    private static boolean isPurchaseAllocationExtCacheEnabled = false;
    private static boolean isPurchaseAllocationCacheEnabled = false;
    
    // Cache Maps
    private static HashMap priceListMap = new HashMap();
    /**
     * These raw maps have Object keys whose shape is fixed by the matching build method. For
     * example, customerSiteMap uses depot-cust-site and singlesMap uses pdesc-cod. A lookup must
     * rebuild the same string exactly, with the same field order and "-" separators, or it misses.
     */
    private static HashMap custDiscStructureMap = new HashMap();
    private static HashMap customerSiteMap = new HashMap();
    private static HashMap depotExtMap = new HashMap();
    private static HashMap productTypeNsukMap = new HashMap();
    private static HashMap productNsukMap = new HashMap();
    private static HashMap pdescMap = new HashMap();
    private static HashMap singlesMap = new HashMap();
    private static HashMap nonDiscItemMap = new HashMap();
    private static HashMap pdescSafetyMsgMap = new HashMap();
    private static HashMap hirePolicyMap = new HashMap();
    private static HashMap codetailDimensionMap = new HashMap();
    /**
     * ArrayListValuedHashMap keeps every value put under a key. All cross-reference rows that
     * share a location-contract-lin key are therefore retained together in load order, rather than
     * the last one replacing the rest.
     */
    private static MultiValuedMap<String, CodetailFeatureXRef> codetailFeatureXrefMap = new ArrayListValuedHashMap<>();

    private static HashMap hmdetailMap = new HashMap();
    /**
     * Holds calendar name to List<Day>. Only buildHolidayCalendarCache fills it, and disabling
     * that cache clears it in place. clearCaches leaves it untouched.
     */
    private static HashMap holidayCalendarMap = new HashMap();
    private static HashMap depotMap = new HashMap();
    private static HashMap hireDeptGroupMap = new HashMap();
    private static HashMap hireDeptMap = new HashMap();
    private static HashMap customerContact_ByNsuk_Map = new HashMap();
    private static HashMap customerCacheMap = new HashMap();
    private static HashMap operatorMap = new HashMap();
    private static HashMap cheadextMap = new HashMap();
    /**
     * These three multi-valued maps are keyed location-contract, so one key gathers every
     * Chdetail, Codetail or Cdisposal row of that pair. A get returns the whole collection, or an
     * empty one when the pair is absent.
     */
    private static MultiValuedMap<String, Chdetail> chdetailMap = new ArrayListValuedHashMap<>();
    private static MultiValuedMap<String, Codetail> codetailMap = new ArrayListValuedHashMap<>();
    private static MultiValuedMap<String, Cdisposal> cdisposalMap = new ArrayListValuedHashMap<>();
    private static HashMap chead_live_Map = new HashMap();
    private static HashMap SOToDDRentalCacheMap = new HashMap();
    private static HashMap ChdetailLocationDAOCacheMap = new HashMap();
    private static HashMap customerLocationDAOCacheMap = new HashMap();
    private static HashMap chdetailDtwrCacheMap = new HashMap();
    private static HashMap dayToWeekRatioHdrDAOCacheMap = new HashMap();
    private static HashMap sOToDDSaleCacheMap = new HashMap();
    private static HashMap plTransTypeCacheMap = new HashMap();
    private static HashMap pledgerextCacheMap = new HashMap();
    private static HashMap purchaseLedgerCacheMap = new HashMap();
    /**
     * These are keyed by the Integer allocation value rather than a built string, and each key
     * keeps every row loaded for that allocation.
     */
    private static MultiValuedMap<Integer, PurchaseAllocator> purchaseAllocatorCacheMap = new ArrayListValuedHashMap<>();
    private static MultiValuedMap<Integer, PurchaseAllocatee>  purchaseAllocateeCacheMap = new ArrayListValuedHashMap<>();
    private static MultiValuedMap<Integer, PurchaseAllocationExt>  purchaseAllocationextCacheMap = new ArrayListValuedHashMap<>();
    private static MultiValuedMap<Integer, PurchaseAllocation>  purchaseAllocationCacheMap = new ArrayListValuedHashMap<>();

    
    /**
     * Getters here return the live field, not a copy, so a caller's puts and clears change the
     * shared cache. Setters swap the field, and a caller still holding the previous map keeps
     * reading the previous contents.
     */
    public static MultiValuedMap<Integer, PurchaseAllocator> getPurchaseAllocatorCacheMap()
    {
        return purchaseAllocatorCacheMap;
    }

    public static void setPurchaseAllocatorCacheMap(MultiValuedMap<Integer, PurchaseAllocator> aPurchaseAllocatorCacheMap)
    {
        purchaseAllocatorCacheMap = aPurchaseAllocatorCacheMap;
    }

    public static MultiValuedMap<Integer, PurchaseAllocatee> getPurchaseAllocateeCacheMap()
    {
        return purchaseAllocateeCacheMap;
    }

    public static void setPurchaseAllocateeCacheMap(MultiValuedMap<Integer, PurchaseAllocatee> aPurchaseAllocateeCacheMap)
    {
        purchaseAllocateeCacheMap = aPurchaseAllocateeCacheMap;
    }

    public static MultiValuedMap<Integer, PurchaseAllocationExt> getPurchaseAllocationextCacheMap()
    {
        return purchaseAllocationextCacheMap;
    }

    public static void setPurchaseAllocationextCacheMap(MultiValuedMap<Integer, PurchaseAllocationExt> aPurchaseAllocationextCacheMap)
    {
        purchaseAllocationextCacheMap = aPurchaseAllocationextCacheMap;
    }

    public static MultiValuedMap<Integer, PurchaseAllocation> getPurchaseAllocationCacheMap()
    {
        return purchaseAllocationCacheMap;
    }

    public static void setPurchaseAllocationCacheMap(MultiValuedMap<Integer, PurchaseAllocation> aPurchaseAllocationCacheMap)
    {
        purchaseAllocationCacheMap = aPurchaseAllocationCacheMap;
    }

    public static HashMap getPurchaseLedgerCacheMap()
    {
        return purchaseLedgerCacheMap;
    }

    public static void setPurchaseLedgerCacheMap(HashMap aPledgerCacheMap)
    {
        purchaseLedgerCacheMap = aPledgerCacheMap;
    }

    public static HashMap getPledgerextCacheMap()
    {
        return pledgerextCacheMap;
    }

    public static void setPledgerextCacheMap(HashMap aPledgerextCacheMap)
    {
        pledgerextCacheMap = aPledgerextCacheMap;
    }

    public static HashMap getsOToDDSaleCacheMap()
    {
        return sOToDDSaleCacheMap;
    }

    public static void setsOToDDSaleCacheMap(HashMap asOToDDSaleCacheMap)
    {
        sOToDDSaleCacheMap = asOToDDSaleCacheMap;
    }

    public static HashMap getPlTransTypeCacheMap()
    {
        return plTransTypeCacheMap;
    }

    public static void setPlTransTypeCacheMap(HashMap aPlTransTypeCacheMap)
    {
        plTransTypeCacheMap = aPlTransTypeCacheMap;
    }
    public static HashMap getChdetailDtwrCacheMap()
    {
        return chdetailDtwrCacheMap;
    }

    public static void setChdetailDtwrCacheMap(HashMap aChdetailDtwrCacheMap)
    {
        chdetailDtwrCacheMap = aChdetailDtwrCacheMap;
    }

    public static HashMap getDayToWeekRatioHdrDAOCacheMap()
    {
        return dayToWeekRatioHdrDAOCacheMap;
    }

    public static void setDayToWeekRatioHdrDAOCacheMap(HashMap aDayToWeekRatioHdrDAOCacheMap)
    {
        dayToWeekRatioHdrDAOCacheMap = aDayToWeekRatioHdrDAOCacheMap;
    }

    public static HashMap getCustomerLocationDAOCacheMap()
    {
        return customerLocationDAOCacheMap;
    }

    public static void setCustomerLocationDAOCacheMap(HashMap aCustomerLocationDAOCacheMap)
    {
        customerLocationDAOCacheMap = aCustomerLocationDAOCacheMap;
    }

    public static HashMap getChdetailLocationDAOCacheMap()
    {
        return ChdetailLocationDAOCacheMap;
    }

    public static void setChdetailLocationDAOCacheMap(HashMap aChdetailLocationDAOCacheMap)
    {
        ChdetailLocationDAOCacheMap = aChdetailLocationDAOCacheMap;
    }

    public static HashMap getSOToDDRentalCacheMap()
    {
        return SOToDDRentalCacheMap;
    }

    public static void setSOToDDRentalCacheMap(HashMap aSOToDDRentalCacheMap)
    {
        SOToDDRentalCacheMap = aSOToDDRentalCacheMap;
    }

    public static HashMap getChead_live_Map()
    {
        return chead_live_Map;
    }

    public static void setChead_live_Map(HashMap aChead_live_Map)
    {
        chead_live_Map = aChead_live_Map;
    }

    public static MultiValuedMap<String, Chdetail> getChdetailMap()
    {
        return chdetailMap;
    }

    public static void setChdetailMap(MultiValuedMap<String, Chdetail> aChdetailMap)
    {
        chdetailMap = aChdetailMap;
    }

    public static MultiValuedMap<String, Codetail> getCodetailMap()
    {
        return codetailMap;
    }

    public static void setCodetailMap(MultiValuedMap<String, Codetail> aCodetailMap)
    {
        codetailMap = aCodetailMap;
    }

    public static MultiValuedMap<String, Cdisposal> getCdisposalMap()
    {
        return cdisposalMap;
    }

    public static void setCdisposalMap(MultiValuedMap<String, Cdisposal> aCdisposalMap)
    {
        cdisposalMap = aCdisposalMap;
    }

    public static HashMap getCheadextMap()
    {
        return cheadextMap;
    }

    public static void setCheadextMap(HashMap aCheadextMap)
    {
        cheadextMap = aCheadextMap;
    }

    public static HashMap getOperatorMap()
    {
        return operatorMap;
    }

    public static void setOperatorMap(HashMap aOperatorMap)
    {
        operatorMap = aOperatorMap;
    }

    public static HashMap getCustomerCacheMap()
    {
        return customerCacheMap;
    }

    public static void setCustomerCacheMap(HashMap aCustomerCacheMap)
    {
        customerCacheMap = aCustomerCacheMap;
    }

    public static HashMap getCustomerContact_ByNsuk_Map()
    {
        return customerContact_ByNsuk_Map;
    }

    public static void setCustomerContact_ByNsuk_Map(HashMap aCustomerContact_ByNsuk_Map)
    {
        customerContact_ByNsuk_Map = aCustomerContact_ByNsuk_Map;
    }

    public static HashMap getHireDeptGroupMap()
    {
        return hireDeptGroupMap;
    }

    public static void setHireDeptGroupMap(HashMap aHireDeptGroupMap)
    {
        hireDeptGroupMap = aHireDeptGroupMap;
    }


    public static HashMap getHireDeptMap()
    {
        return hireDeptMap;
    }

    public static void setHireDeptMap(HashMap aHireDeptMap)
    {
        hireDeptMap = aHireDeptMap;
    }


    public static HashMap getDepotMap()
    {
        return depotMap;
    }

    public static void setDepotMap(HashMap aDepotMap)
    {
        depotMap = aDepotMap;
    }

    public static MultiValuedMap<String, CodetailFeatureXRef> getCodetailFeatureXref()
    {
        return codetailFeatureXrefMap;
    }

    public static void setCodetailFeatureXref(MultiValuedMap<String, CodetailFeatureXRef> aCodetailFeatureXref)
    {
        codetailFeatureXrefMap = aCodetailFeatureXref;
    }

    public static HashMap getCodetailDimensionMap()
    {
        return codetailDimensionMap;
    }

    public static void setCodetailDimensionMap(HashMap aCodetailDimensionMap)
    {
        codetailDimensionMap = aCodetailDimensionMap;
    }

    /**
     * Loads the map lazily: the first call that finds it empty runs buildHirePolicyCache, whatever
     * isHirePolicyCacheEnabled holds. If the table yields no policies the map stays empty, and
     * each later call repeats the load.
     */
    public static HashMap getHirePolicyMap()
    {
        if (hirePolicyMap == null || hirePolicyMap.isEmpty())
        {
            buildHirePolicyCache();
        }
        return hirePolicyMap;
    }

    public static void setHirePolicyMap(HashMap aHirePolicyMap)
    {
        hirePolicyMap = aHirePolicyMap;
    }

    public static HashMap getPdescSafetyMsg()
    {
        return pdescSafetyMsgMap;
    }

    public static void setPdescSafetyMsg(HashMap aPdescSafetyMsg)
    {
        pdescSafetyMsgMap = aPdescSafetyMsg;
    }

    public static HashMap getNonDiscItemMap()
    {
        return nonDiscItemMap;
    }

    public static void setNonDiscItemMap(HashMap aNonDiscItemMap)
    {
        nonDiscItemMap = aNonDiscItemMap;
    }

    public static HashMap getSinglesMap()
    {
        return singlesMap;
    }

    public static void setSinglesMap(HashMap aSinglesMap)
    {
        singlesMap = aSinglesMap;
    }

    public static HashMap getPdescMap()
    {
        return pdescMap;
    }

    public static void setPdescMap(HashMap aPdescMap)
    {
        pdescMap = aPdescMap;
    }

    public static HashMap getProductNsukMap()
    {
        return productNsukMap;
    }

    public static void setProductNsukMap(HashMap aProductNsukMap)
    {
        productNsukMap = aProductNsukMap;
    }

    public static HashMap getProductTypeNsukMap()
    {
        return productTypeNsukMap;
    }

    public static void setProductTypeNsukMap(HashMap aProductTypeMap)
    {
        productTypeNsukMap = aProductTypeMap;
    }

    public static HashMap getDepotExtMap()
    {
        return depotExtMap;
    }

    public static void setDepotExtMap(HashMap aDepotExtMap)
    {
        depotExtMap = aDepotExtMap;
    }

    public static HashMap getCustomerSiteMap()
    {
        return customerSiteMap;
    }

    public static void setCustomerSiteMap(HashMap aCustomerSiteMap)
    {
        customerSiteMap = aCustomerSiteMap;
    }

    public static HashMap getCustDiscStructureMap()
    {
        return custDiscStructureMap;
    }

    public static void setCustDiscStructureMap(HashMap aCustDiscStructure)
    {
        custDiscStructureMap = aCustDiscStructure;
    }

    /**
     * Unlike the other getters, this one is gated. The shared map comes back only when the global
     * switch or the price-list switch is on, even though initialize fills priceListMap regardless
     * of either flag.
     */
    public static HashMap getPriceListMap()
    {
        if (isCacheEnabled || isPriceListCacheEnabled)
        {
            return priceListMap;
        }
        else
        {
            // A fresh empty map is made on each call while caching is off. Lookups then miss, and
            // anything a caller puts into it is discarded.
            return new HashMap();
        }
    }

    public static void setPriceListMap(HashMap aPriceListMap)
    {
        priceListMap = aPriceListMap;
    }

    public static boolean isIsCacheEnabled()
    {
        return isCacheEnabled;
    }

    /**
     * The argument only takes effect when SystemConfiguration allows the performance cache.
     * Turning it on runs initialize and turning it off runs clearCaches. When the configuration
     * disallows caching, the flag is forced false and the maps keep whatever they held.
     */
    public static void setIsCacheEnabled(boolean aIsCacheEnabled)
    {
        if (SystemConfiguration.isPerformanceCacheEnabled())
        {
            isCacheEnabled = aIsCacheEnabled;
            if (isCacheEnabled)
            {
                // initialize adds to the current maps without emptying them first, so rows already
                // cached under the same key are overwritten and any others remain.
                initialize();
            }
            else
            {
                clearCaches();
            }
        }
        else
        {
            // Reached whatever the argument was, so setIsCacheEnabled(true) cannot enable caching
            // while the system setting is off.
            isCacheEnabled = false;
        }
    }
    
    /**
     * Fills the price list, discount structure, customer site, depot extension, product type,
     * product, non-discount item, safety message, plant description, singles, hire policy,
     * dimension and feature cross-reference maps, and also rewrites the full_chead table. The
     * depot, hire department, customer, contract and purchase caches are not built here; only
     * their own setters build them. The multi-valued codetailFeatureXrefMap appends, so repeating
     * this without clearCaches stores each row twice under its key.
     */
    public static void initialize()
    {
        buildPriceListCache();
        buildCustDiscStructureCache();
        buildCustomerSiteCache();
        buildDepotExtCache();
        buildProductTypeCache();
        buildProductCache();
        buildNonDiscItemCache();
        buildPdescSafetyMsgCache();
        buildPdescCache();
        buildSinglesCache();
        buildHirePolicyCache();
        // This step writes to a database table rather than to a map, so it runs each time
        // initialize runs, even when the maps already hold data.
        buildFullCheadTable();
        buildCodetailDimensionCache();
        buildCodetailFeatureXrefCache();
    }

    /**
     * Used for a lighter start: it resets the clearCaches group and then loads only the plant
     * description map. It does nothing unless SystemConfiguration enables the performance cache,
     * and it changes no flag.
     */
    public static void initializeForContractEnquiry()
    {
        if (SystemConfiguration.isPerformanceCacheEnabled())
        {
            // Clearing first means the plant description map holds only freshly loaded rows, and
            // every other map in the clearCaches group is left empty.
            clearCaches();
            buildPdescCache();
        }
    }
    
    /**
     * PriceList exposes a static listAll rather than getET().listAll(). Rows are keyed by code
     * alone, so when two rows share a code the one listed later wins.
     */
    private static void buildPriceListCache()
    {
        List<PriceList> priceLists = PriceList.listAll();
        
        for (PriceList priceList : priceLists)
        {
            priceListMap.put(priceList.getCod(), priceList);
        }
    }
    
    /**
     * The key joins depot and code, so depot "D1" with code "C7" is stored as "D1-C7". A lookup by
     * code alone misses.
     */
    private static void buildCustDiscStructureCache()
    {
        List<CustomerDiscountStructure> custDiscStructures = CustomerDiscountStructure.getET().listAll();
        
        for (CustomerDiscountStructure custDiscStructure : custDiscStructures)
        {
            custDiscStructureMap.put(custDiscStructure.getDepot() + "-" + custDiscStructure.getCod(), custDiscStructure);
        }
    }

    /**
     * The key has three parts, depot-cust-site, so depot "D1", customer "C7" and site "S2" give
     * "D1-C7-S2".
     */
    private static void buildCustomerSiteCache()
    {
        List<CustomerSite> customerSites = CustomerSite.getET().listAll();
        
        for (CustomerSite customerSite : customerSites)
        {
            customerSiteMap.put(customerSite.getDepot() + "-" + customerSite.getCust() + "-" + customerSite.getSite(), customerSite);
        }
    }
    
    private static void buildDepotExtCache()
    {
        List<DepotExt> depotExts = DepotExt.getET().listAll();
        
        for (DepotExt depotExt : depotExts)
        {
            depotExtMap.put(depotExt.getDepotId(), depotExt);
        }
    }

    /**
     * Fills depotMap keyed by depot code. Only setIsDepotCacheEnabled calls this, not initialize.
     */
    private static void buildDepotCache()
    {
        List<Depot> depots = Depot.getET().listAll();
        
        for (Depot depot : depots)
        {
            getDepotMap().put(depot.getCod(), depot);
        }
    }
    /**
     * Hire departments and hire department groups are keyed by their nsuk value in two separate
     * maps. setIsHireDeptAndHireGroupDeptCacheEnabled builds both maps together.
     */
    private static void buildHireDeptCache()
    {
        List<HireDept> hireDepts = HireDept.getET().listAll();
        
        for (HireDept hireDept : hireDepts)
        {
            getHireDeptMap().put(hireDept.getNsuk(), hireDept);
        }
    }
    private static void buildHireDeptGroupCache()
    {
        List<HireDeptGroup> hireDeptGroups = HireDeptGroup.getET().listAll();
        
        for (HireDeptGroup hireDeptGroup : hireDeptGroups)
        {
            getHireDeptGroupMap().put(hireDeptGroup.getNsuk(), hireDeptGroup);
        }
    }
    /**
     * Contacts are keyed by nsuk only, so one contact per nsuk value remains, the last one listAll
     * returns.
     */
    private static void buildCustomerContactCache()
    {
        List<CustomerContact> customerContacts = CustomerContact.getET().listAll();
        
        for (CustomerContact customerContact : customerContacts)
        {
            getCustomerContact_ByNsuk_Map().put(customerContact.getNsuk(), customerContact);
        }
    }
    
    /**
     * Product types and products are both keyed by nsuk, each in its own map, so a nsuk found in
     * one map says nothing about the other.
     */
    private static void buildProductTypeCache()
    {
        List<ProductType> productTypes = ProductType.getET().listAll();
        
        for (ProductType productType : productTypes)
        {
            productTypeNsukMap.put(productType.getNsuk(), productType);
        }
    }

    private static void buildProductCache()
    {
        List<Product> products = Product.getET().listAll();
        
        for (Product product : products)
        {
            productNsukMap.put(product.getNsuk(), product);
        }
    }

    /**
     * The elapsed time of the listAll query alone, in milliseconds, goes to standard output on
     * every build. The time spent filling the map afterwards is not included.
     */
    private static void buildPdescCache()
    {
        long start = System.currentTimeMillis();
        List<PlantDesc> pdescs = PlantDesc.getET().listAll();
        long end = System.currentTimeMillis();
        System.out.println("PlantDesc.getET().listAll() = " + (end - start) + " ms");

        for (PlantDesc pdesc : pdescs)
        {
            pdescMap.put(pdesc.getCod(), pdesc);
        }
    }

    /**
     * The key is pdesc-cod, so an item with pdesc "P1" and code "7" is stored as "P1-7".
     */
    private static void buildSinglesCache()
    {
        List<SingleItem> singleItems = SingleItem.getET().listAll();

        for (SingleItem singleItem : singleItems)
        {
            singlesMap.put(singleItem.getPdesc() + "-" + singleItem.getCod(), singleItem);
        }
    }

    /**
     * Customers are keyed depot-cod, the same shape as the discount structure keys. A customer
     * code repeated across depots is therefore kept once per depot.
     */
    private static void buildCustomerCache()
    {
        List<Customer> customers = Customer.getET().listAll();
        
        for (Customer customer : customers)
        {
            customerCacheMap.put(customer.getDepot() + "-" + customer.getCod(), customer);
        }
    }

    private static void buildOperatorCache()
    {
        List<Operator> operators = Operator.getET().listAll();
        
        for (Operator operator : operators)
        {
            operatorMap.put(operator.getCod(), operator);
        }
    }

    /**
     * This map is single-valued with a location-contract key, so one Cheadext per pair survives.
     * The detail maps below share the same key shape but keep every row.
     */
    private static void buildCheadextCache()
    {
        List<Cheadext> cheadexts = Cheadext.getET().listAll();
        
        for (Cheadext cheadext : cheadexts)
        {
            cheadextMap.put(cheadext.getLocation() + "-" + cheadext.getContract(), cheadext);
        }
    }
    
    /**
     * Because chdetailMap is multi-valued, each put adds to the pair's collection instead of
     * replacing it.
     */
    private static void buildChdetailCache()
    {
        List<Chdetail> chdetails = Chdetail.getET().listAll();
        
        for (Chdetail chdetail : chdetails)
        {
            chdetailMap.put(chdetail.getLocation() + "-" + chdetail.getContract(), chdetail);
        }
    }

    private static void buildCodetailCache()
    {
        List<Codetail> codetails = Codetail.getET().listAll();
        
        for (Codetail codetail : codetails)
        {
            codetailMap.put(codetail.getLocation() + "-" + codetail.getContract(), codetail);
        }
    }

    private static void buildCdisposalCache()
    {
        List<Cdisposal> cdisposals = Cdisposal.getET().listAll();
        
        for (Cdisposal cdisposal : cdisposals)
        {
            cdisposalMap.put(cdisposal.getLocation() + "-" + cdisposal.getContract(), cdisposal);
        }
    }

    /**
     * Loads only what Chead.listLiveContracts returns, not the whole table, and keys each contract
     * by location-contract with the last duplicate winning.
     */
    private static void buildCheadLiveCache()
    {
        List<Chead> cheads = Chead.listLiveContracts();

        for (Chead chead : cheads)
        {
            chead_live_Map.put(chead.getLocation() + "-" + chead.getContract(), chead);
        }
    }

    /**
     * Field order in this key is contract-lin-location, unlike the location-contract-lin order
     * used for ChdetailLocationDAO. Contract "100", line "2" and location "L1" give "100-2-L1".
     */
    private static void buildSOToDDRentalCache()
    {
        List<SOToDDRental> sOToDDRentals = SOToDDRental.getET().listAll();
        
        for (SOToDDRental sOToDDRental : sOToDDRentals)
        {
            SOToDDRentalCacheMap.put(sOToDDRental.getChdContract() + "-" + sOToDDRental.getChdLin() + "-" + sOToDDRental.getChdLocation(), sOToDDRental);
        }
    }
    
	/**
	 * Keyed location-contract-lin, so location "L1", contract "100" and line "2" give "L1-100-2".
	 */
	private static void buildChdetailLocationDAOCache()
	{
		List<ChdetailLocationDAO> chdetailLocationDAOs =  ChdetailLocationDAO.getET().listAll();
		
		for (ChdetailLocationDAO chdetailLocationDAO : chdetailLocationDAOs)
		{
			ChdetailLocationDAOCacheMap.put(chdetailLocationDAO.getLocation() + "-" + chdetailLocationDAO.getContract() + "-" + chdetailLocationDAO.getLin(), chdetailLocationDAO);
		}
	}      
    
	/**
	 * Keyed by the DAO's id, reached through the getter so that a map installed by
	 * setCustomerLocationDAOCacheMap is the one filled.
	 */
	private static void buildCustomerLocationDAOCache()
	{
		List<CustomerLocationDAO> customerLocationDAOs =  CustomerLocationDAO.getET().listAll();
		
		for (CustomerLocationDAO customerLocationDAO : customerLocationDAOs)
		{
			getCustomerLocationDAOCacheMap().put(customerLocationDAO.getId(), customerLocationDAO);
		}
	}

    private static void buildPLTransTypeCache()
    {
        List<PLTransType> PLTransTypes = PLTransType.getET().listAll();
        
        for (PLTransType pLTransType : PLTransTypes)
        {
            getPlTransTypeCacheMap().put(pLTransType.getCod(), pLTransType);
        }
    }

    /**
     * Rows are keyed by their pledgerSer value. The filter flag read here is assigned by
     * setIsPledgerextCacheEnabled just before this method runs.
     */
    private static void buildPledgerextCache()
    {
        List<Pledgerext> Pledgerexts = new ArrayList<Pledgerext>();
        
        if (isPledgerextSpecificSupplierFilter)
        {
            Pledgerexts = Pledgerext.getET().listAll();
        }
        else
        {
            Pledgerexts = Pledgerext.getET().listAll();
        }
        
        for (Pledgerext pledgerext : Pledgerexts)
        {
            getPledgerextCacheMap().put(pledgerext.getPledgerSer(), pledgerext);
        }
    }

    /**
     * Purchase ledger rows are keyed by ser, and a repeated ser keeps the row listed last.
     */
    private static void buildPurchaseLedgerCache()
    {
        List<PurchaseLedger> PurchaseLedgers = PurchaseLedger.getET().listAll();
        
        for (PurchaseLedger purchaseLedger : PurchaseLedgers)
        {
                getPurchaseLedgerCacheMap().put(purchaseLedger.getSer(), purchaseLedger);
        }
    }

    /**
     * Allocator, allocatee, allocation extension and allocation rows each go into their own
     * multi-valued map keyed by allocation. Every row sharing an allocation number is kept in its
     * map.
     */
    private static void buildPurchaseAllocatorCache()
    {
        List<PurchaseAllocator> PurchaseAllocators = PurchaseAllocator.getET().listAll();
        
        for (PurchaseAllocator purchaseAllocator : PurchaseAllocators)
        {
            getPurchaseAllocatorCacheMap().put(purchaseAllocator.getAllocation(), purchaseAllocator);
        }
    }

    private static void buildPurchaseAllocateeCache()
    {
        List<PurchaseAllocatee> PurchaseAllocatees = PurchaseAllocatee.getET().listAll();
        
        for (PurchaseAllocatee purchaseAllocatee : PurchaseAllocatees)
        {
            getPurchaseAllocateeCacheMap().put(purchaseAllocatee.getAllocation(), purchaseAllocatee);
        }
    }

    private static void buildPurchaseAllocationextCache()
    {
        List<PurchaseAllocationExt> PurchaseAllocationExts = PurchaseAllocationExt.getET().listAll();
        
        for (PurchaseAllocationExt purchaseAllocationExt : PurchaseAllocationExts)
        {
            getPurchaseAllocationextCacheMap().put(purchaseAllocationExt.getAllocation(), purchaseAllocationExt);
        }
    }

    private static void buildPurchaseAllocationCache()
    {
        List<PurchaseAllocation> PurchaseAllocations = PurchaseAllocation.getET().listAll();
        
        for (PurchaseAllocation purchaseAllocation : PurchaseAllocations)
        {
            getPurchaseAllocationCacheMap().put(purchaseAllocation.getAllocation(), purchaseAllocation);
        }
    }

    /**
     * Both this cache and the day-to-week ratio header cache are keyed by the row's id value.
     */
    private static void buildChdetailDtwrCache()
    {
        List<ChdetailDtwr> chdetailDtwrs = ChdetailDtwr.getET().listAll();
        
        for (ChdetailDtwr chdetailDtwr : chdetailDtwrs)
        {
            getChdetailDtwrCacheMap().put(chdetailDtwr.getId(), chdetailDtwr);
        }
    }

    private static void buildDayToWeekRatioHdrDAOCache()
    {
        List<DayToWeekRatioHdrDAO> dayToWeekRatioHdrDAOs = DayToWeekRatioHdrDAO.getET().listAll();
        
        for (DayToWeekRatioHdrDAO dayToWeekRatioHdrDAO : dayToWeekRatioHdrDAOs)
        {
            getDayToWeekRatioHdrDAOCacheMap().put(dayToWeekRatioHdrDAO.getId(), dayToWeekRatioHdrDAO);
        }
    }

    /**
     * Keyed contract-lin-location, the same field order as the rental map, so the two kinds of map
     * can be looked up with one key form.
     */
    private static void buildSOToDDSaleCache()
    {
        List<SOToDDSale> sOToDDSales = SOToDDSale.getET().listAll();
        
        for (SOToDDSale sOToDDSale : sOToDDSales)
        {
            sOToDDSaleCacheMap.put(sOToDDSale.getCodContract() + "-" + sOToDDSale.getCodLin() + "-" + sOToDDSale.getCodLocation(), sOToDDSale);
        }
    }

    /**
     * The key is the asset-register value, then "-", then the pdesc code.
     */
    private static void buildNonDiscItemCache()
    {
        List<NonDiscItemDAO> nonDiscItemDAOs = NonDiscItemDAO.getET().listAll();
        
        for (NonDiscItemDAO nonDiscItemDAO : nonDiscItemDAOs)
        {
            nonDiscItemMap.put(nonDiscItemDAO.getPdescAssetReg() + "-" + nonDiscItemDAO.getPdescCod(), nonDiscItemDAO);
        }
    }

    /**
     * Keyed by pdescId, so a plant description with several safety messages keeps only the last
     * one loaded.
     */
    private static void buildPdescSafetyMsgCache()
    {
        List<PdescSafetyMessageDAO> pdescSafetyMessageDAOs = PdescSafetyMessageDAO.getET().listAll();
        
        for (PdescSafetyMessageDAO pdescSafetyMessageDAO : pdescSafetyMessageDAOs)
        {
            pdescSafetyMsgMap.put(pdescSafetyMessageDAO.getPdescId(), pdescSafetyMessageDAO);
        }
    }

    /**
     * Builds a map of all Hire Policies
     * The key is the hire policy name
     */
    private static void buildHirePolicyCache()
    {
        // Rows are added into the existing map, so a name that repeats keeps the last row
        // returned.
        List<HirePolicy> hirePolicys = HirePolicy.getET().listAll();
        
        for (HirePolicy hirePolicy : hirePolicys)
        {
            hirePolicyMap.put(hirePolicy.getNam(), hirePolicy);
        }
    }

    /**
     * Builds a map of all Holiday Calendar lists
     * The key is the calendar name. The value is the
     * list of holiday days of that calendar, ordered by date
     */
    private static void buildHolidayCalendarCache()
    {
        // Only rows whose typ is null are read. The order by nam is what makes the grouping loop
        // below work: without it one calendar's rows could arrive split, and a later group would
        // replace the list stored for that name.
        final String sql = "select nam, dat from calendar where typ is null order by nam,dat ";

        String currentCalendarName;
        // Stays null until the first row, which is how the loop recognises that it has no group
        // open yet.
        String calendarName = null;

        // The try-with-resources closes the statement and result set. The connection from
        // DBConnection.getConnection is not closed here.
        try (PreparedStatement stat = DBConnection.getConnection().prepareStatement(sql);
             ResultSet rs = stat.executeQuery())
        {
            // Rows are gathered into this list until the calendar name changes, and then the list
            // is stored under that name.
            List<Day> holidayList = new ArrayList<Day>();
            while (rs.next())
            {
                currentCalendarName = rs.getString("nam");
                // The first row opens the first group without storing anything, since no earlier
                // calendar exists yet.
                if (calendarName == null)
                {
                    holidayList = new ArrayList<Day>();
                    calendarName = rs.getString("nam");
                }
                else if (!calendarName.equals(currentCalendarName))
                {
                    // When the name changes, the finished list goes into the map before a new list
                    // starts. Rows (A,d1),(A,d2),(B,d3) store A with [d1,d2] here, and B is stored
                    // after the loop.
                    holidayCalendarMap.put(calendarName, holidayList);
                    holidayList = new ArrayList<Day>();
                    calendarName = rs.getString("nam");
                }
                // A row with a null date still starts or continues its calendar's group but adds
                // no Day. A calendar whose rows are all undated gets an empty list, unless it is
                // the last calendar, which the check below skips.
                Date dat = rs.getDate("dat");
                if (dat != null)
                {
                    holidayList.add(new Day(dat));
                }
            }
            // Stores the last open group, which no name change follows. When the query returns no
            // rows the list is empty, nothing is stored, and a null name is never used as a key.
            if (!holidayList.isEmpty())
            {
                holidayCalendarMap.put(calendarName, holidayList);
            }
        }
        catch (SQLException serr)
        {
            // The SQLException is rethrown unchecked, so setIsHolidayCalendarCacheEnabled raises
            // it to its caller. The flag has already been set true by then.
            throw new RuntimeException(serr);
        }
    }

    /**
     * This method repopulates the full_chead table.
     * The table is emptied first and then filled with the distinct
     * contract/location pairs found in chdetail, codetail and cdisposal.
     */
    public static void buildFullCheadTable()
    {
        // The delete has to run first: the insert adds rows without replacing them, so skipping
        // the delete would leave each pair in the table twice.
        Helper.executeUpdate("delete from full_chead");
        // UNION removes pairs repeated across the three tables, and the inner DISTINCTs remove
        // repeats within each table. Contract 100 at location L1 found in both chdetail and
        // cdisposal yields one row.
        Helper.executeUpdate(" insert into full_chead select distinct contract, location from chdetail " +
                        "union select distinct contract, location from codetail " +
                        "union select distinct contract, location from cdisposal");
    }

    private static void buildCodetailDimensionCache()
    {
        // Only dimension rows for live contracts are loaded. The key order here is
        // contract-location-lin, while the feature cross-reference map uses location-contract-lin.
        List<CodetailDimensionDAO> codetailDimensionDAOs = CodetailDimensionDAO.listAllFromLiveContracts();
        
        for (CodetailDimensionDAO codetailDimensionDAO : codetailDimensionDAOs)
        {
            codetailDimensionMap.put(codetailDimensionDAO.getContract()  + "-" + codetailDimensionDAO.getLocation() + "-" + codetailDimensionDAO.getLin(), codetailDimensionDAO);
        }
    }

    private static void buildCodetailFeatureXrefCache()
    {
        List<CodetailFeatureXRef> codetailFeatureXRefDAOs = CodetailFeatureXRef.listAllFromLiveContracts();
        
        for (CodetailFeatureXRef codetailFeatureXRefDAO : codetailFeatureXRefDAOs)
        {
            // Location "L1", contract "100" and line "2" give "L1-100-2". Each cross-reference
            // with that key is appended to its collection.
            codetailFeatureXrefMap.put(codetailFeatureXRefDAO.getLocation() + "-" + codetailFeatureXRefDAO.getContract() + "-" + codetailFeatureXRefDAO.getLin(), codetailFeatureXRefDAO);
        }
    }

    /**
     * Each map in this group is replaced by a new instance rather than cleared, so a reference
     * obtained earlier from a getter keeps its old contents. The holiday calendar map, customer,
     * operator, contract-detail and purchase maps are not part of this group and keep their data.
     */
    public static void clearCaches()
    {
        priceListMap = new HashMap();
        custDiscStructureMap = new HashMap();
        // Routed through the setter, which has the same effect as assigning the field directly.
        setCustomerSiteMap(new HashMap());
        depotExtMap = new HashMap();
        productTypeNsukMap = new HashMap();
        productNsukMap = new HashMap();
        pdescMap = new HashMap();
        singlesMap = new HashMap();
        nonDiscItemMap = new HashMap();
        pdescSafetyMsgMap = new HashMap();
        hirePolicyMap = new HashMap();
        codetailDimensionMap = new HashMap();
        codetailFeatureXrefMap = new ArrayListValuedHashMap<>();
        hmdetailMap = new HashMap();
        setDepotMap(new HashMap());
    }

    /**
     * Follows the same gating as setIsCacheEnabled. Turning the switch on loads hire policies into
     * the existing map.
     */
    public static void setIsHirePolicyCacheEnabled(boolean aIsCacheEnabled)
    {
        if (SystemConfiguration.isPerformanceCacheEnabled())
        {
            isHirePolicyCacheEnabled = aIsCacheEnabled;
            if (isHirePolicyCacheEnabled)
            {
                buildHirePolicyCache();
            }
            else
            {
                // Disabling runs clearCaches, so every map in that group is reset as well as the
                // hire policy map, including the price list, product and plant description maps.
                clearCaches();
            }
        }
        else
        {
            isHirePolicyCacheEnabled = false;
        }
    }

    public static boolean isHirePolicyCacheEnabled()
    {
        return isHirePolicyCacheEnabled;
    }


    public static boolean isHolidayCalendarCacheEnabled()
    {
        return isHolidayCalendarCacheEnabled;
    }

    /**
     * Follows the same gating pattern. A rebuild writes into the existing map, so calendars found
     * again are replaced by name and calendars no longer returned remain.
     */
    public static void setIsHolidayCalendarCacheEnabled(boolean aIsCacheEnabled)
    {
        if (SystemConfiguration.isPerformanceCacheEnabled())
        {
            isHolidayCalendarCacheEnabled = aIsCacheEnabled;
            if (isHolidayCalendarCacheEnabled)
            {
                buildHolidayCalendarCache();
            }
            else
            {
                // Clearing in place empties the same instance that getHolidayCalendarMap handed
                // out, so earlier holders also see it empty.
                holidayCalendarMap.clear();
            }
        }
        else
        {
            isHolidayCalendarCacheEnabled = false;
        }
    }

    /**
     * The map comes back whether or not the switch is on, so the caller sees an empty map or the
     * contents of the last build.
     */
    public static HashMap getHolidayCalendarMap()
    {
        return holidayCalendarMap;
    }
    
    public static boolean isPdescCacheEnabled()
    {
        return isPdescCacheEnabled;
    }

    /**
     * Turning this on builds the non-discount item, safety message and plant description maps as
     * one group. Turning it off clears those three maps in place.
     */
    public static void setIsPdescCacheEnabled(boolean aIsCacheEnabled)
    {
        if (SystemConfiguration.isPerformanceCacheEnabled())
        {
            isPdescCacheEnabled = aIsCacheEnabled;
            if (isPdescCacheEnabled)
            {
                buildNonDiscItemCache();
                buildPdescSafetyMsgCache();
                buildPdescCache();
            }
            else
            {
                // Unlike clearCaches, clear() keeps the instances, so references obtained earlier
                // also become empty.
                pdescMap.clear();
                nonDiscItemMap.clear();
                pdescSafetyMsgMap.clear();
            }
        }
        else
        {
            isPdescCacheEnabled = false;
        }
    }

    public static boolean isDepotCacheEnabled()
    {
        return isDepotCacheEnabled;
    }

    /**
     * Unlike the setters above, this one and the setters below do not consult SystemConfiguration,
     * so the flag and the build follow the argument alone.
     */
    public static void setIsDepotCacheEnabled(boolean aIsCacheEnabled)
    {
            isDepotCacheEnabled = aIsCacheEnabled;
            if (isDepotCacheEnabled)
            {
                buildDepotCache();
            }
            else
            {
                depotMap.clear();
            }
    }


    public static boolean isIsHireDeptAndHireGroupDeptCacheEnabled()
    {
        return isHireDeptAndHireGroupDeptCacheEnabled;
    }

    /**
     * Both maps are built on enable and both are cleared on disable, so they are always switched
     * together.
     */
    public static void setIsHireDeptAndHireGroupDeptCacheEnabled(boolean aIsCacheEnabled)
    {
            isHireDeptAndHireGroupDeptCacheEnabled = aIsCacheEnabled;
            if (isHireDeptAndHireGroupDeptCacheEnabled)
            {
                buildHireDeptCache();
                buildHireDeptGroupCache();
            }
            else
            {
                getHireDeptMap().clear();
                getHireDeptGroupMap().clear();
            }
    }

    public static boolean isIsCustomerSiteCacheEnabled()
    {
        return isCustomerSiteCacheEnabled;
    }

    public static void setIsCustomerSiteCacheEnabled(boolean aIsCacheEnabled)
    {
            isCustomerSiteCacheEnabled = aIsCacheEnabled;
            if (isCustomerSiteCacheEnabled)
            {
                buildCustomerSiteCache();
            }
            else
            {
                getCustomerSiteMap().clear();
            }
    }

    public static boolean isIsCustomerContactCacheEnabled()
    {
        return isCustomerContactCacheEnabled;
    }

    public static void setIsCustomerContactCacheEnabled(boolean aIsCacheEnabled)
    {
            isCustomerContactCacheEnabled = aIsCacheEnabled;
            if (isCustomerContactCacheEnabled)
            {
                buildCustomerContactCache();
            }
            else
            {
                getCustomerContact_ByNsuk_Map().clear();
            }
    }
    
    public static boolean isIsCustomerCacheEnabled()
    {
        return isCustomerCacheEnabled;
    }

    /**
     * Enabling fills customerCacheMap with depot-cod keys. Disabling empties the same instance the
     * getter returns.
     */
    public static void setIsCustomerCacheEnabled(boolean aIsCacheEnabled)
    {
            isCustomerCacheEnabled = aIsCacheEnabled;
            if (isCustomerCacheEnabled)
            {
                buildCustomerCache();
            }
            else
            {
                getCustomerCacheMap().clear();
            }
    }

    public static boolean isIsOperatorCacheEnabled()
    {
        return isOperatorCacheEnabled;
    }

    public static void setIsOperatorCacheEnabled(boolean aIsCacheEnabled)
    {
            isOperatorCacheEnabled = aIsCacheEnabled;
            if (isOperatorCacheEnabled)
            {
                buildOperatorCache();
            }
            else
            {
                getOperatorMap().clear();
            }
    }

    public static boolean isIsCheadextCacheEnabled()
    {
        return isCheadextCacheEnabled;
    }

    public static void setIsCheadextCacheEnabled(boolean aIsCacheEnabled)
    {
            isCheadextCacheEnabled = aIsCacheEnabled;
            if (isCheadextCacheEnabled)
            {
                buildCheadextCache();
            }
            else
            {
                getCheadextMap().clear();
            }
    }

    public static boolean isIsCdisposalCacheEnabled()
    {
        return isCdisposalCacheEnabled;
    }

    public static void setIsCdisposalCacheEnabled(boolean aIsCacheEnabled)
    {
            isCdisposalCacheEnabled = aIsCacheEnabled;
            if (isCdisposalCacheEnabled)
            {
                buildCdisposalCache();
            }
            else
            {
                getCdisposalMap().clear();
            }
    }

    public static boolean isIsCodetailCacheEnabled()
    {
        return isCodetailCacheEnabled;
    }

    /**
     * Disabling calls clear on the multi-valued map, which drops every key together with all the
     * rows collected under it.
     */
    public static void setIsCodetailCacheEnabled(boolean aIsCacheEnabled)
    {
            isCodetailCacheEnabled = aIsCacheEnabled;
            if (isCodetailCacheEnabled)
            {
                buildCodetailCache();
            }
            else
            {
                getCodetailMap().clear();
            }
    }

    public static boolean isIsChdetailCacheEnabled()
    {
        return isChdetailCacheEnabled;
    }

    public static void setIsChdetailCacheEnabled(boolean aIsCacheEnabled)
    {
            isChdetailCacheEnabled = aIsCacheEnabled;
            if (isChdetailCacheEnabled)
            {
                buildChdetailCache();
            }
            else
            {
                getChdetailMap().clear();
            }
    }

    public static boolean isIsChead_live_CacheEnabled()
    {
        return isChead_live_CacheEnabled;
    }

    /**
     * Builds from live contracts only, so a location-contract pair absent from this map may still
     * exist as a non-live contract.
     */
    public static void setIsChead_live_CacheEnabled(boolean aIsCacheEnabled)
    {
            isChead_live_CacheEnabled = aIsCacheEnabled;
            if (isChead_live_CacheEnabled)
            {
                buildCheadLiveCache();
            }
            else
            {
                getChead_live_Map().clear();
            }
    }

    public static boolean isIsSOToDDRentalCacheEnabled()
    {
        return isSOToDDRentalCacheEnabled;
    }

    public static void setIsSOToDDRentalCacheEnabled(boolean aIsCacheEnabled)
    {
            isSOToDDRentalCacheEnabled = aIsCacheEnabled;
            if (isSOToDDRentalCacheEnabled)
            {
                buildSOToDDRentalCache();
            }
            else
            {
                getSOToDDRentalCacheMap().clear();
            }
    }

    public static boolean isIsChdetailLocationDAOCacheEnabled() {
        return isChdetailLocationDAOCacheEnabled;
    }

    public static void setIsChdetailLocationDAOCacheEnabled(boolean aIsCacheEnabled) {
            isChdetailLocationDAOCacheEnabled = aIsCacheEnabled;
            if (isChdetailLocationDAOCacheEnabled)
            {
                buildChdetailLocationDAOCache();
            }
            else
            {
                getChdetailLocationDAOCacheMap().clear();
            }
    }

    public static boolean isIsCustomerLocationDAOCacheEnabled() {
        return isCustomerLocationDAOCacheEnabled;
    }

    public static void setIsCustomerLocationDAOCacheEnabled(boolean aIsCacheEnabled) {
            isCustomerLocationDAOCacheEnabled = aIsCacheEnabled;
            if (isCustomerLocationDAOCacheEnabled)
            {
                buildCustomerLocationDAOCache();
            }
            else
            {
                getCustomerLocationDAOCacheMap().clear();
            }
    }

    public static boolean isIsChdetailDtwrCacheEnabled() {
        return isChdetailDtwrCacheEnabled;
    }

    public static void setIsChdetailDtwrCacheEnabled(boolean aIsCacheEnabled) {
            isChdetailDtwrCacheEnabled = aIsCacheEnabled;
            if (isChdetailDtwrCacheEnabled)
            {
                buildChdetailDtwrCache();
            }
            else
            {
                getChdetailDtwrCacheMap().clear();
            }
    }

    public static boolean isIsDayToWeekRatioHdrDAOCacheEnabled() {
        return isDayToWeekRatioHdrDAOCacheEnabled;
    }

    public static void setIsDayToWeekRatioHdrDAOCacheEnabled(boolean aIsCacheEnabled) {
            isDayToWeekRatioHdrDAOCacheEnabled = aIsCacheEnabled;
            if (isDayToWeekRatioHdrDAOCacheEnabled)
            {
                buildDayToWeekRatioHdrDAOCache();
            }
            else
            {
                getDayToWeekRatioHdrDAOCacheMap().clear();
            }
    }

    public static boolean isIsPriceListCacheEnabled()
    {
        return isPriceListCacheEnabled;
    }

    /**
     * This switch also decides whether getPriceListMap returns the shared map. After disabling it,
     * getPriceListMap returns the shared map only if isCacheEnabled is still true, and that map is
     * then empty.
     */
    public static void setIsPriceListCacheEnabled(boolean aIsCacheEnabled)
    {
            isPriceListCacheEnabled = aIsCacheEnabled;
            if (isPriceListCacheEnabled)
            {
                buildPriceListCache();
            }
            else
            {
                priceListMap.clear();
            }
    }

    public static boolean isIsSinglesCacheEnabled()
    {
        return isSinglesCacheEnabled;
    }

    public static void setIsSinglesCacheEnabled(boolean aIsCacheEnabled)
    {
            isSinglesCacheEnabled = aIsCacheEnabled;
            if (isSinglesCacheEnabled)
            {
                buildSinglesCache();
            }
            else
            {
                getSinglesMap().clear();
            }
    }

    public static boolean isIsAssetRegisterCacheEnabled()
    {
        return isAssetRegisterCacheEnabled;
    }

    /**
     * This setter only stores the flag; no map is built or cleared.
     */
    public static void setIsAssetRegisterCacheEnabled(boolean aIsCacheEnabled)
    {
            isAssetRegisterCacheEnabled = aIsCacheEnabled;
    }

    public static boolean isIsSOToDDSaleCacheEnabled()
    {
        return isSOToDDSaleCacheEnabled;
    }

    public static void setIsSOToDDSaleCacheEnabled(boolean aIsCacheEnabled)
    {
            isSOToDDSaleCacheEnabled = aIsCacheEnabled;
            if (isSOToDDSaleCacheEnabled)
            {
                buildSOToDDSaleCache();
            }
            else
            {
                getsOToDDSaleCacheMap().clear();
            }
    }
    
    public static boolean isIsPLTransTypeCacheEnabled()
    {
        return isPLTransTypeCacheEnabled;
    }
    
    public static void setIsPLTransTypeCacheEnabled(boolean aIsCacheEnabled)
    {
            isPLTransTypeCacheEnabled = aIsCacheEnabled;
            if (isPLTransTypeCacheEnabled)
            {
                buildPLTransTypeCache();
            }
            else
            {
                getPlTransTypeCacheMap().clear();
            }
    }

    public static boolean isIsPledgerextCacheEnabled()
    {
        return isPledgerextCacheEnabled;
    }

    /**
     * The one-argument form always passes false for the supplier-specific filter.
     */
    public static void setIsPledgerextCacheEnabled(boolean aIsCacheEnabled)
    {
        setIsPledgerextCacheEnabled(aIsCacheEnabled, false);
    }

    public static void setIsPledgerextCacheEnabled(boolean aIsCacheEnabled, boolean supplierSpecific)
    {
            // The filter is assigned before the build because buildPledgerextCache reads it while
            // loading. The filter keeps this value even when the cache is being disabled.
            isPledgerextSpecificSupplierFilter = supplierSpecific;
            isPledgerextCacheEnabled = aIsCacheEnabled;
            if (isPledgerextCacheEnabled)
            {
                buildPledgerextCache();
            }
            else
            {
                getPledgerextCacheMap().clear();
            }
    }

    public static boolean isIsPurchaseLedgerCacheEnabled()
    {
        return isPurchaseLedgerCacheEnabled;
    }

    public static void setIsPurchaseLedgerCacheEnabled(boolean aIsCacheEnabled)
    {
            isPurchaseLedgerCacheEnabled = aIsCacheEnabled;
            if (isPurchaseLedgerCacheEnabled)
            {
                buildPurchaseLedgerCache();
            }
            else
            {
                getPurchaseLedgerCacheMap().clear();
            }
    }

    public static boolean isIsPurchaseAllocatorCacheEnabled()
    {
        return isPurchaseAllocatorCacheEnabled;
    }

    /**
     * The four purchase allocation setters are independent of one another, so enabling one builds
     * only its own multi-valued map keyed by allocation.
     */
    public static void setIsPurchaseAllocatorCacheEnabled(boolean aIsCacheEnabled)
    {
            isPurchaseAllocatorCacheEnabled = aIsCacheEnabled;
            if (isPurchaseAllocatorCacheEnabled)
            {
                buildPurchaseAllocatorCache();
            }
            else
            {
                getPurchaseAllocatorCacheMap().clear();
            }
    }

    public static boolean isIsPurchaseAllocateeCacheEnabled()
    {
        return isPurchaseAllocateeCacheEnabled;
    }

    public static void setIsPurchaseAllocateeCacheEnabled(boolean aIsCacheEnabled)
    {
            isPurchaseAllocateeCacheEnabled = aIsCacheEnabled;
            if (isPurchaseAllocateeCacheEnabled)
            {
                buildPurchaseAllocateeCache();
            }
            else
            {
                getPurchaseAllocateeCacheMap().clear();
            }
    }

    public static boolean isIsPurchaseAllocationExtCacheEnabled()
    {
        return isPurchaseAllocationExtCacheEnabled;
    }

    public static void setIsPurchaseAllocationExtCacheEnabled(boolean aIsCacheEnabled)
    {
            isPurchaseAllocationExtCacheEnabled = aIsCacheEnabled;
            if (isPurchaseAllocationExtCacheEnabled)
            {
                buildPurchaseAllocationextCache();
            }
            else
            {
                getPurchaseAllocationextCacheMap().clear();
            }
    }

    public static boolean isIsPurchaseAllocationCacheEnabled()
    {
        return isPurchaseAllocationCacheEnabled;
    }

    /**
     * Disabling clears every allocation key together with all the rows collected under it, leaving
     * the map instance in place for earlier holders.
     */
    public static void setIsPurchaseAllocationCacheEnabled(boolean aIsCacheEnabled)
    {
            isPurchaseAllocationCacheEnabled = aIsCacheEnabled;
            if (isPurchaseAllocationCacheEnabled)
            {
                buildPurchaseAllocationCache();
            }
            else
            {
                getPurchaseAllocationCacheMap().clear();
            }
    }

}
