package ie.torletec.hire;

import static ie.torletec.hire.EquipFixture.*;
import static org.junit.Assert.*;

import ie.galrirel.accounts.common.Depot;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Transfer out and in of a single item between depots 97 and 98. */
public class ProcessPlantMovementTest
{
	@Before
	public void setUp() { EquipFixture.setUp(); }

	@After
	public void tearDown() { clean(); }

	@Test
	public void transferOutThenIn()
	{
		single("ZQ7-G1", 1, 97);
		ProcessPlantMovement.processTransferOut(SingleItem.findbyPdescCod("ZQ7-LIFT", "ZQ7-G1"), Depot.findbyPK(98));
		assertEquals(8, ((Number) value("select stat from singles where cod = 'ZQ7-G1'")).intValue());
		assertEquals(1L, value("select count(*) from pmoves where reg = 'ZQ7-G1' and typ = 5 and contract = 0 and from_loc = 97 and to_loc = 98"));
		ProcessPlantMovement.processTransferIn(SingleItem.findbyPdescCod("ZQ7-LIFT", "ZQ7-G1"), Depot.findbyPK(98));
		assertEquals("1/98", value("select stat || '/' || location from singles where cod = 'ZQ7-G1'"));
		assertEquals(1L, value("select count(*) from pmoves where reg = 'ZQ7-G1' and typ = 13 and to_loc = 98"));
	}
}
