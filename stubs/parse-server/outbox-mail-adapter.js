// Stand-in for the mail service of the account backend: each mail (password reset, email
// verification) is written as a JSON file into the outbox folder instead of being sent.
const fs = require('fs');
const path = require('path');

module.exports = function OutboxMailAdapter(options) {
  const outbox = (options && options.outbox) || path.join(__dirname, 'outbox');
  fs.mkdirSync(outbox, { recursive: true });
  let n = 0;
  function write(kind, mail) {
    const file = path.join(outbox, `${Date.now()}-${process.pid}-${n++}-${kind}.json`);
    fs.writeFileSync(file, JSON.stringify(Object.assign({ kind }, mail), null, 2));
    return Promise.resolve();
  }
  return {
    sendMail: (mail) => write('mail', mail),
    sendPasswordResetEmail: ({ link, appName, user }) =>
      write('password-reset', { to: user.get('email'), appName, link }),
    sendVerificationEmail: ({ link, appName, user }) =>
      write('verify-email', { to: user.get('email'), appName, link }),
  };
};
