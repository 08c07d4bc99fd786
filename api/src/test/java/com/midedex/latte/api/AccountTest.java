/*
 * Drives the account endpoints end to end over HTTP against the running application. It covers
 * login through the token endpoint, invite and password-reset mails read from the in-process SMTP
 * server, and each role's own account routes. Every test makes fresh random emails, so tests
 * sharing one database do not collide on accounts. Invite and reset flows are followed through the
 * mail: the token is cut from the mail body and posted back to set the password.
 */
package com.midedex.latte.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;

class AccountTest extends LatteTestSupport {

    /**
     * Base of the account routes. The UI name (supervisor or storage) and the action are appended,
     * e.g. ACCOUNT + "supervisor/invite".
     */
    private static final String ACCOUNT = "/api/latte/account/";
    private static final String SUPERVISOR = "/api/latte/supervisor/account";
    /**
     * Captures what follows the first token= in a mail body. Only letters and digits are taken, so
     * the match stops at the first other character.
     */
    private static final Pattern TOKEN = Pattern.compile("token=([A-Za-z0-9]+)");

    @Test
    void loginGrantsTokenAndRefusesWrongPasswordAndInactiveAccount() {
        final Answer login = login(ADMIN, ADMIN_PASSWORD);
        assertEquals(200, login.status());
        assertNotNull(login.body().path("access_token").textValue());
        // The token response also carries the user's profile, and its email is the admin's login
        // name.
        assertEquals(ADMIN, login.body().path("user").path("email").asText());

        final Answer wrong = login(ADMIN, "wrong");
        assertEquals(400, wrong.status());
        assertEquals("invalid_grant", wrong.body().path("error").asText());

        // A just-invited account has no password set yet and is not active. So any password gets
        // the disabled-user refusal rather than a bad-credentials one.
        final String invited = newEmail();
        assertEquals(204, latte("POST", ACCOUNT + "supervisor/invite", null, account(invited)).status());
        final Answer inactive = login(invited, "any");
        assertEquals(400, inactive.status());
        assertEquals("User is disabled", inactive.body().path("error_description").asText());
    }

    @Test
    void inviteAndResetMailATokenThatSetsThePassword() throws Exception {
        final String supervisor = newEmail();
        // invite answers the token from the invite mail. Setting the password with that token
        // activates the account, which the following login proves.
        assertEquals(204, setPassword("supervisor", invite("supervisor", supervisor), "first").status());
        assertEquals(200, login(supervisor, "first").status());

        // The mailbox is emptied before each mail-producing call, so mailTo finds only the new
        // message.
        MAIL.purgeEmailFromAllMailboxes();
        assertEquals(202, latte("POST", ACCOUNT + "supervisor/password/reset", null, email(supervisor)).status());
        final MimeMessage reset = mailTo(supervisor);
        assertEquals("Reset your Midedex Supervisor password", reset.getSubject());
        final String token = tokenIn(reset);
        assertEquals(204, setPassword("supervisor", token, "second").status());
        assertEquals(200, login(supervisor, "second").status());
        // After the reset, the first password no longer works.
        assertEquals(400, login(supervisor, "first").status());
        // Tokens are single use: the token that just set the password is gone, so using it again
        // answers ACC102.
        assertError(setPassword("supervisor", token, "third"), 404, "ACC102", "Token not found");

        final String storage = newEmail();
        // The storage UI goes through the same invite flow as the supervisor one.
        assertEquals(204, setPassword("storage", invite("storage", storage), "first").status());
        assertEquals(200, login(storage, "first").status());
    }

    /**
     * A reset needs an account holding the role of the route; a set needs a stored token.
     */
    @Test
    void resetOfUnknownAccountAndSetWithBadTokenAnswerErrors() {
        final String supervisor = newEmail();
        assertEquals(204, latte("POST", ACCOUNT + "supervisor/invite", null, account(supervisor)).status());

        assertError(latte("POST", ACCOUNT + "supervisor/password/reset", null, email(newEmail())),
                404, "ACC101", "Account not found");
        assertError(latte("POST", ACCOUNT + "storage/password/reset", null, email(supervisor)),
                404, "ACC101", "Account not found");
        // Any token string that was never stored answers ACC102.
        assertError(setPassword("storage", "bad", "secret"), 404, "ACC102", "Token not found");
    }

    /**
     * Mail jobs scheduled within one second reuse the key of a finished one; each still sends its mail.
     */
    @Test
    void successiveInvitesEachGetTheirMail() throws Exception {
        // Four invites in a row, each waiting for its own mail inside invite. A mail that never
        // arrives fails the test in mailTo once the wait times out.
        for (int i = 0; i < 4; i++) {
            invite("supervisor", newEmail());
        }
    }

    @Test
    void supervisorReadsAndUpdatesItsAccount() throws Exception {
        final String email = activeAccount("supervisor");
        final String token = token(email, "secret");
        final Answer current = latte("GET", SUPERVISOR, token, null);
        assertEquals(200, current.status());
        assertEquals(email, current.body().path("email").asText());
        // roles is compared as raw JSON text, so content and order must match exactly.
        assertEquals("[\"SUPERVISOR\"]", current.body().path("roles").toString());

        // Taking the admin's email fails with ACC105.
        assertError(latte("PATCH", SUPERVISOR + "/information", token, account(ADMIN)),
                400, "ACC105", "E-mail already in use");
        // Emptied so that the change notice found next is the one sent to the old address.
        MAIL.purgeEmailFromAllMailboxes();
        final String changed = newEmail();
        // account() gives fixed first and last names. lastName is replaced with New so the later
        // GET can show the change was stored.
        final ObjectNode information = account(changed).put("lastName", "New");
        assertEquals(204, latte("PATCH", SUPERVISOR + "/information", token, information).status());
        assertEquals("Your Midedex Supervisor email was changed", mailTo(email).getSubject());
        // Once the email changes, login uses the new address, so a new token is fetched with it.
        final String changedToken = token(changed, "secret");
        assertEquals("New", latte("GET", SUPERVISOR, changedToken, null).body().path("lastName").asText());

        final ObjectNode wrong = JSON.createObjectNode().put("oldPassword", "wrong").put("newPassword", "renewed");
        assertError(latte("PATCH", SUPERVISOR + "/password", changedToken, wrong), 400, "ACC104", "Wrong password");
        MAIL.purgeEmailFromAllMailboxes();
        // put changes wrong in place, so right is the same node with oldPassword now correct and
        // newPassword still renewed.
        final ObjectNode right = wrong.put("oldPassword", "secret");
        assertEquals(204, latte("PATCH", SUPERVISOR + "/password", changedToken, right).status());
        assertEquals("Your Midedex Supervisor password was changed", mailTo(changed).getSubject());
        // The new password now logs in.
        assertEquals(200, login(changed, "renewed").status());
    }

    @Test
    void storageReadsItsAccountAndGuardedRoutesRefuseNoTokenAndWrongRole() throws Exception {
        final String email = activeAccount("storage");
        final String token = token(email, "secret");
        final Answer current = latte("GET", "/api/latte/storage/account", token, null);
        assertEquals(200, current.status());
        assertEquals(email, current.body().path("email").asText());
        assertEquals("[\"STORAGE\"]", current.body().path("roles").toString());

        // Without a token the route answers 401. A storage token on a supervisor route answers
        // 403.
        assertEquals(401, latte("GET", "/api/latte/storage/account", null, null).status());
        assertEquals(403, latte("GET", SUPERVISOR, token, null).status());
    }

    /**
     * Errors that no service raises answer the same code/message JSON: an invalid body, an unknown route.
     */
    @Test
    void errorsAnswerCodeAndMessage() {
        // Body validation fails before the invite runs. The message is the field name followed by
        // the constraint text.
        assertError(latte("POST", ACCOUNT + "storage/invite", null, account("not-an-email")),
                400, "VAL000", "email must be a well-formed email address");
        assertError(latte("GET", "/api/latte/nothing", null, null), 404, "UNK000", "Not Found");
    }

    private static String newEmail() {
        // Eight hex characters from a random UUID keep emails distinct across tests that share the
        // database.
        return "user-" + UUID.randomUUID().toString().substring(0, 8) + "@test.local";
    }

    private static ObjectNode email(final String email) {
        return JSON.createObjectNode().put("email", email);
    }

    /**
     * The account body: the email plus fixed first and last names, the shape the invite and
     * information routes accept.
     */
    private static ObjectNode account(final String email) {
        return email(email).put("firstName", "First").put("lastName", "Last");
    }

    /**
     * Posts the token and new password with no bearer token. ui selects the supervisor or storage
     * route.
     */
    private static Answer setPassword(final String ui, final String token, final String password) {
        return latte("POST", ACCOUNT + ui + "/password/set", null,
                JSON.createObjectNode().put("token", token).put("password", password));
    }

    /**
     * Invites the email to the UI and answers the token of the invite mail.
     */
    private static String invite(final String ui, final String email) throws Exception {
        // Emptying the mailbox first means mailTo sees only this invite's mail.
        MAIL.purgeEmailFromAllMailboxes();
        assertEquals(204, latte("POST", ACCOUNT + ui + "/invite", null, account(email)).status());
        return tokenIn(mailTo(email));
    }

    /**
     * An invited account of the UI whose password is set to "secret"; answers its email.
     */
    private static String activeAccount(final String ui) throws Exception {
        final String email = newEmail();
        assertEquals(204, setPassword(ui, invite(ui, email), "secret").status());
        return email;
    }

    private static MimeMessage mailTo(final String email) throws InterruptedException {
        // Each round waits up to 10 seconds until n mails in total have arrived, then looks for
        // one matching the address. n rises by one per round, so mails to other addresses are
        // waited past until a wait times out.
        for (int n = 1; MAIL.waitForIncomingEmail(10_000, n); n++) {
            final MimeMessage[] mails = MAIL.getReceivedMessagesForDomain(email);
            if (mails.length > 0) {
                return mails[0];
            }
        }
        // Reached when a wait for the next mail times out with no mail matching the address.
        throw new AssertionError("No mail to " + email);
    }

    private static String tokenIn(final MimeMessage mail) throws Exception {
        // The content is cast to String, so the mail must be a single text part.
        final Matcher matcher = TOKEN.matcher((String) mail.getContent());
        // Fails the test when the mail holds no token= match.
        assertTrue(matcher.find());
        return matcher.group(1);
    }

    /**
     * Error bodies carry code and message fields. The status and both fields must match.
     */
    private static void assertError(final Answer answer, final int status, final String code, final String message) {
        assertEquals(status, answer.status());
        assertEquals(code, answer.body().path("code").asText());
        assertEquals(message, answer.body().path("message").asText());
    }
}
