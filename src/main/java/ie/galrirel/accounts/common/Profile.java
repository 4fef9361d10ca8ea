package ie.galrirel.accounts.common;

/**
 * A settings profile; ApplicationProperties.setDefaultProfile takes one and reads the default profile's rows.
 */
public class Profile
{
}
