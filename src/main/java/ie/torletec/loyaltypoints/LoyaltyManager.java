package ie.torletec.loyaltypoints;

/** The loyalty scheme; ProcessLoyaltyPointsEnquiry only declares one (members: LoyaltyMember). */
public class LoyaltyManager
{
}
