/*
 * Passes an RxJava callback value to a download listener, with behaviour chosen by the kind fixed
 * at construction. For kind 0 the value is a Boolean: true calls onDownloadStart, false calls
 * onDownloadFinish, and the value is logged. For any other kind the value is a Throwable and
 * onDownloadFinish is called.
 */
package com.zalrolix.handwriting.renderlibrary.api;

import com.zalrolix.handwriting.renderlibrary.network.ProgressResponseBody;
import com.zalrolix.handwriting.renderlibrary.utils.RSLog;

import io.reactivex.functions.Consumer;

public final class DownloadCallbackConsumer implements Consumer
{

	public final int kind;

	public final ProgressResponseBody.DownloadStatusChangeListener listener;

	public DownloadCallbackConsumer(ProgressResponseBody.DownloadStatusChangeListener pListener, int pKind)
	{
        kind = pKind;
		listener = pListener;
	}

	@Override
	public final void accept(Object o)
	{
		switch (kind)
		{
			case 0:
                // A value that is not a Boolean fails this cast, even with a null listener; a null
                // value passes the cast but throws when unboxed below.
                Boolean writeSuccess = (Boolean) o;

				if (listener != null)
				{
					if (writeSuccess)
					{
						listener.onDownloadStart();
					}
					else
					{
						listener.onDownloadFinish();
					}
					RSLog.d("GobFileLoadManger", "writeSuccess = " + writeSuccess);
				}
				break;


			default:
                Throwable throwable =(Throwable) o;

				if (listener != null)
				{
					listener.onDownloadFinish();
				}
				break;
		}
	}
}
