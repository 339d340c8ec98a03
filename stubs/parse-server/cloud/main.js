// Cloud functions the app calls (unnamed/ParseCloudCalls). All need a logged-in user; marks and
// device statistics are stored per user.

function requireUser(request) {
  if (!request.user) {
    throw new Parse.Error(Parse.Error.INVALID_SESSION_TOKEN, 'login required');
  }
  return request.user;
}

// {deviceid, photossize, photoscount} -> the stored statistics
Parse.Cloud.define('deviceUpdateStats', async (request) => {
  const user = requireUser(request);
  const { deviceid, photossize, photoscount } = request.params;
  if (!deviceid) throw new Parse.Error(Parse.Error.INVALID_QUERY, 'deviceid missing');
  const query = new Parse.Query('DeviceStats');
  query.equalTo('user', user);
  query.equalTo('deviceid', String(deviceid));
  let stats = await query.first({ useMasterKey: true });
  if (!stats) {
    stats = new Parse.Object('DeviceStats');
    stats.set('user', user);
    stats.set('deviceid', String(deviceid));
    stats.setACL(new Parse.ACL(user));
  }
  stats.set('photossize', Number(photossize) || 0);
  stats.set('photoscount', Number(photoscount) || 0);
  await stats.save(null, { useMasterKey: true });
  return { deviceid: stats.get('deviceid'), photossize: stats.get('photossize'), photoscount: stats.get('photoscount') };
});

// -> {objectId: dbid} of the user's marks
Parse.Cloud.define('markIds', async (request) => {
  const user = requireUser(request);
  const query = new Parse.Query('Mark');
  query.equalTo('user', user);
  query.limit(10000);
  const marks = await query.find({ useMasterKey: true });
  const ids = {};
  for (const m of marks) ids[m.id] = m.get('dbid') || 0;
  return ids;
});

// {date} -> the user's marks changed after the date
Parse.Cloud.define('markFindNewerThan', async (request) => {
  const user = requireUser(request);
  const date = new Date(request.params.date);
  if (isNaN(date.getTime())) throw new Parse.Error(Parse.Error.INVALID_QUERY, 'bad date');
  const query = new Parse.Query('Mark');
  query.equalTo('user', user);
  query.greaterThan('updatedAt', date);
  query.ascending('updatedAt');
  query.limit(10000);
  return query.find({ useMasterKey: true });
});

// {id?, dbid, active, lat, lng, group, color, name, editedname, elevoff} -> {id, dbid, updatedAt}
Parse.Cloud.define('markCreateOrUpdate', async (request) => {
  const user = requireUser(request);
  const p = request.params;
  let mark;
  if (p.id) {
    const query = new Parse.Query('Mark');
    query.equalTo('user', user);
    mark = await query.get(p.id, { useMasterKey: true });
  } else {
    mark = new Parse.Object('Mark');
    mark.set('user', user);
    mark.setACL(new Parse.ACL(user));
  }
  mark.set('dbid', Number(p.dbid) || 0);
  mark.set('active', p.active ? 1 : 0);
  mark.set('location', new Parse.GeoPoint(Number(p.lat), Number(p.lng)));
  for (const key of ['group', 'color', 'name', 'editedname']) {
    if (p[key] !== undefined && p[key] !== null) mark.set(key, String(p[key]));
  }
  mark.set('elevoff', Number(p.elevoff) || 0);
  await mark.save(null, { useMasterKey: true });
  return { id: mark.id, dbid: mark.get('dbid'), updatedAt: mark.updatedAt.toISOString() };
});
