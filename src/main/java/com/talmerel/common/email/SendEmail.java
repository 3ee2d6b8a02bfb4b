/*
 * Sends email over SMTPS with JavaMail, using values from command-line options. sendSMTPSEmail
 * checks the host, auth, sender, password, subject, message, recipients and attachments. It
 * gathers every failure into one list and throws them together, so all problems are reported at
 * once. With valid input, it builds a session and a MimeMessage: a single body, or a multipart
 * with attachments. It then connects with host, sender and password, sends to all recipients and
 * closes the transport. Send failures are wrapped as EMAIL_FAILED, or EMAIL_BAD_USER_PWD for
 * authentication failures.
 */
package com.talmerel.common.email;

import com.talmerel.common.email.view.console.EmailCliOption;
import com.talmerel.common.exception.CommonErrorException;
import com.talmerel.common.exception.CommonErrorType;
import com.talmerel.common.exception.CommonErrorsException;
import com.talmerel.common.exception.CommonLogMessageType;
import com.talmerel.common.exception.CommonRuntimeException;
import com.talmerel.common.util.FileUtils;
import com.talmerel.common.util.ResourceCache;
import com.talmerel.common.view.console.CommonCliOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.mail.AuthenticationFailedException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.Logger;

public class SendEmail {

	Logger logger = Logger.getLogger(SendEmail.class);

	/**
	 * Header name set to the chosen MIME type on the plain message or on the first body part.
	 */
	private final String CONTENT_TYPE = "Content-Type";

	/**
	 * Both MIME types declare UTF-8; HTML is chosen only when the HTML_CONTENT_TYPE option is
	 * present.
	 */
	public enum EMAIL_CONTENT_TYPE {
		PLAIN("text/plain; charset=utf-8"), HTML("text/html; charset=utf-8");
		private String type;

		EMAIL_CONTENT_TYPE(String value) {
			type = value;
		}

		public String getContentType() {
			return type;
		}
	}

	/**
	 * The code is the protocol name handed to Session.getTransport.
	 */
	public enum EMAIL_PROTOCOL {
		SMTPS("smtps");
		private String code;

		EMAIL_PROTOCOL(String value) {
			code = value;
		}

		public String getCode() {
			return code;
		}
	}

	/**
	 * Takes host and auth from the SMTP_HOST and SMTP_AUTH options; SendGmail calls the
	 * three-argument form with resource values instead.
	 */
	public void sendSMTPSEmail(CommonCliOptions<EmailCliOption> optionValues) {

		if (optionValues == null || optionValues.isEmpty()) {
			throw new CommonRuntimeException(logger, CommonLogMessageType.COMMONEXEC_NO_PROCESS_DEFINED);
		} else {
			String auth = optionValues.getOptionValue(EmailCliOption.SMTP_AUTH);
			String host = optionValues.getOptionValue(EmailCliOption.SMTP_HOST);
			sendSMTPSEmail(optionValues, host, auth);
		}
	}

	public void sendSMTPSEmail(CommonCliOptions<EmailCliOption> optionValues, String host, String auth) {
		if (optionValues == null || optionValues.isEmpty()) {
			throw new CommonRuntimeException(logger, CommonLogMessageType.COMMONEXEC_NO_PROCESS_DEFINED);
		} else {
			String fromEmail = optionValues.getOptionValue(EmailCliOption.EMAIL_SENDER);
			String userPwd = optionValues.getOptionValue(EmailCliOption.EMAIL_PASSWORD);
			String subject = optionValues.getOptionValue(EmailCliOption.SUBJECT);
			String message = optionValues.getOptionValue(EmailCliOption.MSG);

			// Track the exceptions
			List<CommonErrorException> exceptions = new ArrayList<>();

			// Each missing field adds an error and checking goes on, so one failed run can report
			// several problems.
			if (host == null || host.trim().isEmpty()) {
				exceptions.add(new CommonErrorException(CommonErrorType.EMAIL_SMTP_HOST_REQ));
			}

			if (auth == null || auth.trim().isEmpty()) {
				exceptions.add(new CommonErrorException(CommonErrorType.EMAIL_SMTP_AUTH_REQ));
			}

			// The format is checked only for a present sender, so an absent sender yields one
			// error, not two.
			if (fromEmail == null || fromEmail.trim().isEmpty()) {
				exceptions.add(new CommonErrorException(CommonErrorType.EMAIL_SENDER_REQ));
			} else {
				if (!isValidEmail(fromEmail)) {
					exceptions.add(new CommonErrorException(CommonErrorType.EMAIL_INCORRECT_FORMAT, fromEmail));
				}
			}

			if (userPwd == null || userPwd.trim().isEmpty()) {
				exceptions.add(new CommonErrorException(CommonErrorType.EMAIL_PASSWORD_REQ));
			}

			if (subject == null || subject.trim().isEmpty()) {
				exceptions.add(new CommonErrorException(CommonErrorType.EMAIL_SUBJECT_REQ));
			}

			if (message == null || message.trim().isEmpty()) {
				exceptions.add(new CommonErrorException(CommonErrorType.EMAIL_MSG_REQ));
			}

			EMAIL_CONTENT_TYPE contentType = optionValues.containsOption(EmailCliOption.HTML_CONTENT_TYPE)
					? EMAIL_CONTENT_TYPE.HTML
					: EMAIL_CONTENT_TYPE.PLAIN;

			List<String> recipientList = new ArrayList<>();
			try {
				// A missing RECIPIENTS option arrives here as a caught exception, while a value
				// holding only separators such as ";;" gives an empty map and the same error.
				Map<String, Boolean> emailMap = validateRecipients(optionValues);
				if (emailMap.isEmpty()) {
					exceptions.add(new CommonErrorException(CommonErrorType.EMAIL_RECIPIENT_REQ));
				} else {
					Set<String> mapKeys = emailMap.keySet();
					// Valid addresses go to the send list and each malformed one adds its own
					// error; the map keys hold each trimmed address only once.
					for (String email : mapKeys) {
						if (emailMap.get(email)) {
							recipientList.add(email);
						} else {
							exceptions.add(new CommonErrorException(CommonErrorType.EMAIL_INCORRECT_FORMAT, email));
						}
					}
				}
			} catch (CommonErrorException e) {
				exceptions.add(e);
			}

			List<File> attachmentList = new ArrayList<>();
			// A null value marks an attachment that passed validation and exists.
			Map<String, CommonErrorException> attachmentMap = validateAttachments(optionValues);
			Set<String> attachmentKeys = attachmentMap.keySet();
			for (String attachment : attachmentKeys) {
				CommonErrorException ceExp = attachmentMap.get(attachment);
				if (ceExp == null) {
					attachmentList.add(new File(attachment));
				} else {
					exceptions.add(ceExp);
				}
			}

			// For example, a missing subject plus one malformed recipient are thrown together as
			// two errors in one CommonErrorsException.
			if (!exceptions.isEmpty()) {
				throw new CommonRuntimeException(new CommonErrorsException(exceptions), logger);
			}

			Properties props = new Properties();
			// The auth value is used as a property name set to "true", so it must be a full
			// session property name.
			props.put(auth, "true");

			// getDefaultInstance returns the JVM-wide default session once one exists, so
			// properties given on a later call may not take effect.
			Session session = Session.getDefaultInstance(props);

			MimeMessage mimeMsg = createMimeMessage(message, attachmentList, recipientList, fromEmail, subject,
					session, contentType);

			Transport transport = null;
			try {
				transport = session.getTransport(EMAIL_PROTOCOL.SMTPS.getCode());
				// The sender address also serves as the login user name.
				transport.connect(host, fromEmail, userPwd);
				// Recipients come from the TO addresses added in createMimeMessage.
				transport.sendMessage(mimeMsg, mimeMsg.getAllRecipients());
				logger.info(ResourceCache.getLogMessageResource(CommonLogMessageType.SEND_EMAIL_SUCCESS,
						"'" + subject + "'"));
			} catch (Exception e) {
				throw new CommonRuntimeException(
						new CommonErrorException(CommonErrorType.EMAIL_FAILED, e.getMessage()), logger);
			} finally {
				// An exception thrown while closing replaces any exception already leaving the try
				// block.
				if (transport != null) {
					try {
						transport.close();
					} catch (Exception e) {
						throw new CommonRuntimeException(
								new CommonErrorException(CommonErrorType.EMAIL_FAILED, e.getMessage()), logger);
					}
				}
			}
		}
	}

	private Map<String, Boolean> validateRecipients(CommonCliOptions<EmailCliOption> optionValues)
			throws CommonErrorException {

		Map<String, Boolean> emailMap = new HashMap<>();

		String recipients = optionValues.getOptionValue(EmailCliOption.RECIPIENTS);
		// Only an exactly empty value throws here; a whitespace-only value yields an empty map,
		// which the caller reports.
		if (recipients == null || recipients.isEmpty()) {
			throw new CommonErrorException(CommonErrorType.EMAIL_RECIPIENT_REQ);
		} else {
			String[] recipientList = recipients.split(";");
			for (String recipient : recipientList) {
				if (recipient != null && recipient.trim().length() > 0) {
					emailMap.put(recipient.trim(), isValidEmail(recipient.trim()));
				}
			}
		}
		return emailMap;
	}

	private Map<String, CommonErrorException> validateAttachments(CommonCliOptions<EmailCliOption> optionValues) {

		Map<String, CommonErrorException> attachmentMap = new HashMap<>();

		String attachments = optionValues.getOptionValue(EmailCliOption.ATTACHMENTS);
		if (attachments != null && !attachments.trim().isEmpty()) {
			// Splitting absorbs whitespace around each ';', so " a.txt ; b.pdf " gives "a.txt" and
			// "b.pdf".
			String[] attachmentList = attachments.trim().split("\\s*;\\s*");

			for (String attachment : attachmentList) {
				if (attachment != null && attachment.trim().length() > 0) {
					if (attachment == null || attachment.trim().isEmpty()) {
					} else {
						try {
							// Path errors thrown as runtime exceptions are caught below and
							// recorded for this attachment rather than stopping the whole check.
							FileUtils.validateFilePathWithFileName(attachment, true);
							File file = new File(attachment);

							// check the file exists.
							if (!file.exists()) {
								attachmentMap.put(attachment,
										new CommonErrorException(CommonErrorType.FILE_NOT_FOUND, attachment));
							} else {
								attachmentMap.put(attachment, null);
							}
						} catch (CommonRuntimeException e) {
							// The wrapped CommonErrorException is kept when there is one;
							// otherwise the runtime message is recorded as FILE_UNKNOWN_ERROR.
							if (e.getOriginalException() instanceof CommonErrorException) {
								attachmentMap.put(attachment, (CommonErrorException) e.getOriginalException());
							} else {
								attachmentMap.put(attachment, new CommonErrorException(
										CommonErrorType.FILE_UNKNOWN_ERROR, e.getMessage()));
							}
						}
					}
				}
			}
		}
		return attachmentMap;
	}

	/**
	 * Parsing and strict validation both signal bad syntax with AddressException, and either case
	 * returns false.
	 */
	private boolean isValidEmail(String emailAddrToTest) {

		boolean isValid = true;
		try {
			InternetAddress emailAddr = new InternetAddress(emailAddrToTest);
			emailAddr.validate();
		} catch (AddressException ex) {
			isValid = false;
		}
		return isValid;
	}

	private MimeMessage createMimeMessage(String message, List<File> attachmentList, List<String> recipientList,
			String fromEmail, String subject, Session session, EMAIL_CONTENT_TYPE contentType) {
		MimeMessage mimeMsg = new MimeMessage(session);

		try {
			mimeMsg.setFrom(new InternetAddress(fromEmail));
			for (String recipient : recipientList) {
				mimeMsg.addRecipient(Message.RecipientType.TO, new InternetAddress(recipient));
			}
			mimeMsg.setSubject(subject);

			// Without attachments, setContent replaces the text set just before, applying the
			// chosen MIME type to the whole message.
			if (attachmentList.isEmpty()) {
				mimeMsg.setText(message);
				mimeMsg.setContent(message, contentType.getContentType());
				mimeMsg.setHeader(CONTENT_TYPE, contentType.getContentType());
			} else {
				MimeBodyPart mbp1 = new MimeBodyPart();
				// Only this branch turns a null message into an empty string and trims it.
				message = message == null ? "" : message.trim();
				mbp1.setText(message);
				mbp1.setContent(message, contentType.getContentType());
				mbp1.setHeader(CONTENT_TYPE, contentType.getContentType());

				Multipart mp = new MimeMultipart();
				mp.addBodyPart(mbp1);
				// Each file becomes its own body part after the text part.
				for (File attachment : attachmentList) {
					MimeBodyPart mbpNew = new MimeBodyPart();
					mbpNew.attachFile(attachment);
					mp.addBodyPart(mbpNew);
				}
				mimeMsg.setContent(mp, contentType.getContentType());
			}
			mimeMsg.setSentDate(new Date());
			return mimeMsg;
		} catch (AuthenticationFailedException e) {
			throw new CommonRuntimeException(
					new CommonErrorException(CommonErrorType.EMAIL_BAD_USER_PWD, e.getMessage()), logger);
		} catch (MessagingException e) {
			throw new CommonRuntimeException(new CommonErrorException(CommonErrorType.EMAIL_FAILED, e.getMessage()),
					logger);
		} catch (IllegalStateException e) {
			throw new CommonRuntimeException(new CommonErrorException(CommonErrorType.EMAIL_FAILED, e.getMessage()),
					logger);
		} catch (Exception e) {
			throw new CommonRuntimeException(new CommonErrorException(CommonErrorType.EMAIL_FAILED, e.getMessage()),
					logger);
		}
	}

}
