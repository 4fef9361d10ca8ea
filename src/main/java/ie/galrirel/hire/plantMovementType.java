/*
 * Defines a fixed set of plant movement kinds, each pairing a number with a short display label,
 * created as shared constants when the class loads. findByMovementNumber turns a stored number
 * from 1 to 24 back into the matching constant, so code holding only the integer gets the same
 * shared instance and can compare it with ==. Any other number maps to null. toString joins the
 * number and the label for display.
 */
package ie.galrirel.hire;

public class plantMovementType {
    /**
     * Code used by findByMovementNumber to look a kind up; every constant below has a distinct
     * value from 1 to 24.
     */
    private final int movementNumber;
    /**
     * Short label, abbreviated in some constants, such as "Xfer Out" for TRANSFER_OUT and "Cr
     * Note" for CREDIT_NOTE.
     */
    private final String movementDescription;

    /**
     * The constructor is public, so other code can make instances that are not among the
     * constants, and == comparisons against the constants are false for them.
     */
    public plantMovementType(int typ, String desc) {
        movementNumber = typ;
        movementDescription = desc;
    }

    /**
     * Number, a single space, then the label; TRANSFER_OUT gives "5 Xfer Out".
     */
    public String toString() {
        return movementNumber + " " + movementDescription;
    }

    public int movementNumber() {
        return movementNumber;
    }

    public String movementDesc() {
        return movementDescription;
    }

    /**
     * Each case must match the number passed to a constant's constructor below; a constant added
     * without a case makes its number come back as null. For example, 14 returns IN_REPAIR, while
     * 0 or 25 fall to the default, so callers must handle null.
     */
    public static plantMovementType findByMovementNumber(int number) {
        switch (number) {
            case 1:
                return plantMovementType.ADDITION;
            case 2:
                return plantMovementType.HIRE;
            case 3:
                return plantMovementType.ADJUSTED;
            case 4:
                return plantMovementType.RETURN;
            case 5:
                return plantMovementType.TRANSFER_OUT;
            case 6:
                return plantMovementType.DISPOSAL;
            case 7:
                return plantMovementType.SOLD;
            case 8:
                return plantMovementType.UNSOLD;
            case 9:
                return plantMovementType.DELETED;
            case 10:
                return plantMovementType.CONTRACT_DELETE;
            case 11:
                return plantMovementType.INVOICE;
            case 12:
                return plantMovementType.CREDIT_NOTE;
            case 13:
                return plantMovementType.TRANSFER_IN;
            case 14:
                return plantMovementType.IN_REPAIR;
            case 15:
                return plantMovementType.OFF_REPAIR;
            case 16:
                return plantMovementType.DELETE_ISSUE;
            case 17:
                return plantMovementType.DELETE_RETURN;
            case 18:
                return plantMovementType.OFF_HIRE;
            case 19:
                return plantMovementType.ON_ORDER;
            case 20:
                return plantMovementType.COLLECTION;
            case 21:
                return plantMovementType.JOB_FINISHED;
            case 22:
                return plantMovementType.JOB_CREATED;
            case 23:
                return plantMovementType.BREAKDOWN;
            case 24:
                return plantMovementType.BREAKDOWN_COLLECTION;
            default:
                return null;
        }
    }

    /**
     * Static finals are assigned in order when the class is first initialised, which happens
     * before an outside call to findByMovementNumber runs, so a valid number never yields an unset
     * field.
     */
    public static final plantMovementType ADDITION = new plantMovementType(1, "Addition");
    public static final plantMovementType HIRE = new plantMovementType(2, "Hire");
    public static final plantMovementType ADJUSTED = new plantMovementType(3, "Adjusted");
    public static final plantMovementType RETURN = new plantMovementType(4, "Return");
    public static final plantMovementType TRANSFER_OUT = new plantMovementType(5, "Xfer Out");
    public static final plantMovementType DISPOSAL = new plantMovementType(6, "Disposal");
    public static final plantMovementType SOLD = new plantMovementType(7, "Sold");
    public static final plantMovementType UNSOLD = new plantMovementType(8, "Unsold");
    public static final plantMovementType DELETED = new plantMovementType(9, "Deleted");
    public static final plantMovementType CONTRACT_DELETE = new plantMovementType(10, "Con Deleted");
    public static final plantMovementType INVOICE = new plantMovementType(11, "Invoice");
    public static final plantMovementType CREDIT_NOTE = new plantMovementType(12, "Cr Note");
    public static final plantMovementType TRANSFER_IN = new plantMovementType(13, "Xfer In");
    public static final plantMovementType IN_REPAIR = new plantMovementType(14, "InRepair");
    public static final plantMovementType OFF_REPAIR = new plantMovementType(15, "Off Repair");
    public static final plantMovementType DELETE_ISSUE = new plantMovementType(16, "Delete Issue");
    public static final plantMovementType DELETE_RETURN = new plantMovementType(17, "Delete Return");
    public static final plantMovementType OFF_HIRE = new plantMovementType(18, "Off Hire");
    public static final plantMovementType ON_ORDER = new plantMovementType(19, "On Order");
    public static final plantMovementType COLLECTION = new plantMovementType(20, "Collection");
    public static final plantMovementType JOB_FINISHED = new plantMovementType(21, "Job Finished");
    public static final plantMovementType JOB_CREATED = new plantMovementType(22, "Job Created");
    public static final plantMovementType BREAKDOWN = new plantMovementType(23, "Breakdown");
    /**
     * Highest number in use is 24; a new kind would take 25 and also need its own case in
     * findByMovementNumber.
     */
    public static final plantMovementType BREAKDOWN_COLLECTION = new plantMovementType(24, "Breakdown Collection");
}
