package ie.torletec.www.businesslogic.json;

/** A task of the submitted job (WsTask key) and the option chosen for it (3 = skipped). */
public class WsTaskDTO
{
	private Integer nsuk, option;

	public Integer getNsuk() { return nsuk; }
	public void setNsuk(Integer i) { nsuk = i; }
	public Integer getOption() { return option; }
	public void setOption(Integer i) { option = i; }
}
