/*
 * Sends email through SendEmail's SMTPS path, taking host and auth from Gmail resources rather
 * than from options; sender, password, subject, message, recipients and attachments still come
 * from the option values.
 */
package com.talmerel.common.email;

import com.talmerel.common.email.view.console.EmailCliOption;
import com.talmerel.common.util.ResourceCache;
import com.talmerel.common.view.console.CommonCliOptions;

import org.apache.log4j.Logger;

public class SendGmail {

	Logger logger = Logger.getLogger(SendGmail.class);

	public void sendEmailWithGmail (CommonCliOptions<EmailCliOption> optionValues) {
		String host = ResourceCache.getGmailResource("smtp_host");
		String auth = ResourceCache.getGmailResource("smtp_auth");

		SendEmail sendEmail = new SendEmail();

		sendEmail.sendSMTPSEmail(optionValues, host, auth);

	}
	
}
