// Stand-in for Google's identity provider (auth data "google": {id, id_token}): no outside call;
// the token's payload is decoded and its "sub" must equal the id. The signature is not checked.
function payload(token) {
  const parts = String(token || '').split('.');
  if (parts.length < 2) return null;
  try {
    return JSON.parse(Buffer.from(parts[1], 'base64url').toString('utf8'));
  } catch (e) {
    return null;
  }
}

module.exports = {
  validateAuthData(authData) {
    const p = payload(authData && authData.id_token);
    if (!p || !authData.id || p.sub !== authData.id) {
      const Parse = require('parse/node').Parse;
      return Promise.reject(new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'Google auth is invalid for this user.'));
    }
    return Promise.resolve();
  },
  validateAppId() {
    return Promise.resolve();
  },
};
