package ie.torletec.hire.equipment.booking.bean;

/** Plant booking enquiry type; ProcessLoyaltyPointsEnquiry only declares one and calls nothing on it. */
public class PlantBookingRowBean
{
}
