package ir.lormevel.mafatihnovin;

/**
 * Shows the help text on About's screen.
 */
public class Help extends About {

	@Override
	protected int text() {
		return R.string.help;
	}
}
