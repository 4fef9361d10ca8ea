package ie.galrirel.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * One page of a wizard: title, help text and panel. The wizard calls initialise() on entering,
 * isValid() (null = valid) before moving on, process() when leaving, and asks isPreviousable()
 * before allowing Back. The step hears the wizard's property changes.
 */
public abstract class Step implements PropertyChangeListener
{
	private final String title;
	private final String description;
	private final JPanel panel;
	private Object wizard;

	public Step(String title, String description, JPanel panel)
	{
		this.title = title;
		this.description = description;
		this.panel = panel;
	}

	public abstract void initialise();

	public abstract boolean isPreviousable();

	public abstract void process();

	public abstract String isValid();

	public String getTitle() { return title; }
	public String getDescription() { return description; }
	public JPanel getPanel() { return panel; }

	/** The wizard this step belongs to (set by the wizard when the step is added) */
	public Object getWizard() { return wizard; }
	public void setWizard(Object wizard) { this.wizard = wizard; }

	public void propertyChange(PropertyChangeEvent event)
	{
	}
}
