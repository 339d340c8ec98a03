// Stand-in for the app's outside account backend: the real parse-server (npm) on loopback, with
// PostgreSQL as its database. Settings come from the environment (start.sh sets them):
//   PARSE_PORT (1337), PARSE_MOUNT (/parse), PARSE_APP_ID (fennerex-alps), PARSE_MASTER_KEY,
//   PARSE_DATABASE_URI (postgres://...), PARSE_OUTBOX (folder the password-reset mails go to).
const path = require('path');
const { ParseServer } = require('parse-server');

const port = parseInt(process.env.PARSE_PORT || '1337', 10);
const mount = process.env.PARSE_MOUNT || '/parse';
const serverURL = `http://127.0.0.1:${port}${mount}`;

async function main() {
  await ParseServer.startApp({
    appId: process.env.PARSE_APP_ID || 'fennerex-alps',
    masterKey: process.env.PARSE_MASTER_KEY || 'fennerex-master',
    masterKeyIps: ['127.0.0.1', '::1'],
    databaseURI: process.env.PARSE_DATABASE_URI || 'postgres://parse:parse@127.0.0.1:5433/parse',
    cloud: path.join(__dirname, 'cloud', 'main.js'),
    serverURL,
    publicServerURL: serverURL,
    appName: 'fennerex',
    port,
    host: '127.0.0.1',
    mountPath: mount,
    verifyUserEmails: false,
    // cloud code reaches the server over HTTP (its in-process shortcut fails on this version's router)
    directAccess: false,
    emailAdapter: {
      module: path.join(__dirname, 'outbox-mail-adapter.js'),
      options: { outbox: process.env.PARSE_OUTBOX || path.join(__dirname, 'outbox') },
    },
    auth: {
      google: { module: path.join(__dirname, 'google-auth-standin.js') },
      apple: { module: path.join(__dirname, 'apple-auth-standin.js') },
    },
    logLevel: process.env.PARSE_LOG_LEVEL || 'warn',
    logsFolder: process.env.PARSE_LOGS || path.join(__dirname, 'logs'),
  });
  // clients may not create classes: the class of DeviceInfoUpload's objects is made here
  const deviceInfo = new Parse.Schema('DeviceInfo');
  await deviceInfo.get().catch(() => deviceInfo.save());
  console.log(`parse-server ready at ${serverURL}`);
}

main().catch((e) => {
  console.error(e);
  process.exit(1);
});
