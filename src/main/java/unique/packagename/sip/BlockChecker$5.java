package unique.packagename.sip;

import android.content.DialogInterface;

/**
 * OK on the dialog that tells a message was blocked: the send ends as failed for the block checker's listeners.
 */
public class BlockChecker$5 implements DialogInterface.OnClickListener
{
	private final BlockChecker checker;

	public BlockChecker$5(BlockChecker checker)
	{
		this.checker = checker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		checker.onFailure();
	}
}
