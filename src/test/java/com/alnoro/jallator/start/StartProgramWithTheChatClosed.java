package com.alnoro.jallator.start;

import org.junit.Before;

import server.HelpRequests;

/**
 * The start command (StartProgram) with the shop server's stand-in's live chat closed by this test, as the job tests close
 * it (HelpRequests.chatOpen), as outside the chat's hours: the live chat buttons go on to Help's form.
 */
public class StartProgramWithTheChatClosed extends StartProgram {

    @Before
    public void closeTheChat() {
        HelpRequests.chatOpen(false);
    }
}
