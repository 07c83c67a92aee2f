#!/usr/bin/env python3
# Part of the stand-in for the shop's API server (written for this app's requests).
# Writes shapes.json: for every ApiService route the JSON shape of its `datas`, read from the
# app's own data classes (Kotlin data classes and Java beans, keys from @SerializedName), plus
# the success code ApiService.pageCodes gives the route. The stand-in fills what a handler leaves
# out from these shapes. Run again after the data classes change:
#   python3 stubs/server/standin/gen_shapes.py   (from the project root)
import json, os, re, sys

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.normpath(os.path.join(HERE, '..', '..', '..', 'src', 'main', 'java'))
API = os.path.join(ROOT, 'com', 'kotlin', 'api', 'ApiService.kt')

PRIM = {'String': 's', 'CharSequence': 's', 'Int': 'i', 'Long': 'i', 'Short': 'i', 'Byte': 'i',
        'int': 'i', 'long': 'i', 'short': 'i', 'Integer': 'i', 'Double': 'd', 'Float': 'd',
        'double': 'd', 'float': 'd', 'Number': 'd', 'BigDecimal': 'd', 'Boolean': 'b', 'boolean': 'b',
        'Any': 'a', 'Object': 'a', 'JsonObject': 'a', 'JsonElement': 'a', 'JSONObject': 'a', 'Unit': 'a'}
LISTS = {'List', 'MutableList', 'ArrayList', 'Array', 'Set', 'MutableSet', 'HashSet', 'Collection', 'LinkedList'}
MAPS = {'Map', 'MutableMap', 'HashMap', 'LinkedHashMap', 'TreeMap'}


def strip_comments(t):
    t = re.sub(r'/\*.*?\*/', lambda m: ' ' * len(m.group(0)), t, flags=re.S)
    return re.sub(r'//[^\n]*', '', t)


def match_close(t, i, o, c):
    d = 0
    for j in range(i, len(t)):
        if t[j] == o: d += 1
        elif t[j] == c:
            d -= 1
            if d == 0: return j
    return len(t)


def split_top(s):
    parts, d, cur = [], 0, ''
    for ch in s:
        if ch in '(<[{': d += 1
        elif ch in ')>]}': d -= 1
        if ch == ',' and d == 0:
            parts.append(cur); cur = ''
        else:
            cur += ch
    if cur.strip(): parts.append(cur)
    return parts


class Src:
    def __init__(self, path):
        self.path = path
        self.text = strip_comments(open(path, encoding='utf-8', errors='ignore').read())
        m = re.search(r'^\s*package\s+([\w.]+)', self.text, re.M)
        self.pkg = m.group(1) if m else ''
        self.imports = {}
        self.wild = []
        for m in re.finditer(r'^\s*import\s+([\w.]+)(\.\*)?(?:\s+as\s+(\w+))?', self.text, re.M):
            if m.group(2): self.wild.append(m.group(1))
            else: self.imports[m.group(3) or m.group(1).rsplit('.', 1)[-1]] = m.group(1)
        self.kotlin = path.endswith('.kt')


CLASSES = {}   # fqn -> (src, kind, fields-raw)
BYSIMPLE = {}


def scan_kotlin(src):
    t = src.text
    for m in re.finditer(r'\b(?:data\s+|open\s+|abstract\s+|sealed\s+|inner\s+)*class\s+(\w+)\s*(<[^>]*>)?', t):
        name = m.group(1)
        # enclosing classes give the nested name
        outer = [n for (n, a, b) in spans(src) if a < m.start() < b]
        fqn = src.pkg + '.' + '.'.join(outer + [name]) if src.pkg else name
        fields = []
        i = m.end()
        k = i
        while k < len(t) and t[k] in ' \t\r\n': k += 1
        if t.startswith('private constructor', k) or t.startswith('constructor', k) or t.startswith('@', k):
            k = t.find('(', k) if t.find('(', k) != -1 and t.find('(', k) < t.find('{', k) + 10 ** 9 else k
        if k < len(t) and t[k] == '(':
            e = match_close(t, k, '(', ')')
            for p in split_top(t[k + 1:e]):
                f = kparam(p)
                if f: fields.append(f)
            k = e + 1
        # class body
        nb = re.match(r'[^{\n]*\{', t[k:])
        if nb and not re.match(r'\s*\n\s*(?:fun|val|var|class|@)', t[k:k + nb.end()]):
            b0 = k + nb.end() - 1
            b1 = match_close(t, b0, '{', '}')
            body = t[b0 + 1:b1]
            depth, line_start = 0, 0
            flat = ''
            for ch in body:
                if ch == '{': depth += 1
                elif ch == '}': depth -= 1; continue
                if depth == 0: flat += ch
            flat = re.sub(r'companion\s+object', '', flat)
            for pm in re.finditer(r'((?:@SerializedName\(\s*(?:value\s*=\s*)?"[^"]+"[^)]*\)\s*)?(?:@\w+(?:\([^)]*\))?\s*)*)(?:(?:private|public|internal|protected|override|open|lateinit)\s+)*(?:val|var)\s+(\w+)\s*:\s*([\w.<>?, ]+?)\s*(=|\n|$|get\b)', flat):
                if pm.group(4) == 'get': continue
                f = kparam(pm.group(0).rstrip('=').strip())
                if f and 'private' not in pm.group(0).split('val')[0].split('var')[0] or (f and '@SerializedName' in pm.group(0)):
                    fields.append(f)
        if fqn not in CLASSES or len(fields) > len(CLASSES[fqn][2]):
            CLASSES[fqn] = (src, 'kt', fields)
        BYSIMPLE.setdefault(name, set()).add(fqn)


def spans(src):
    if hasattr(src, '_spans'): return src._spans
    t = src.text
    out = []
    for m in re.finditer(r'\b(?:class|object|interface)\s+(\w+)', t):
        j = m.end()
        # skip primary constructor
        while j < len(t) and t[j] in ' \t\r\n<>,:?\w.': j += 1
        if j < len(t) and t[j] == '(':
            j = match_close(t, j, '(', ')') + 1
        b = t.find('{', j)
        nxt = re.search(r'\b(?:class|object|interface)\s+\w+', t[j:])
        if b == -1 or (nxt and j + nxt.start() < b): continue
        if re.search(r'\n\s*\n', t[j:b]) and not src.path.endswith('.java'): continue
        out.append((m.group(1), b, match_close(t, b, '{', '}')))
    src._spans = out
    return out


def kparam(p):
    p = p.strip()
    m = re.search(r'@(?:field:)?SerializedName\(\s*(?:value\s*=\s*)?"([^"]+)"', p)
    d = re.search(r'\b(val|var)\s+`?(\w+)`?\s*:\s*(.+?)\s*(?:=.*)?$', p, re.S)
    if not d: return None
    if re.search(r'@Transient|@Expose\(\s*serialize\s*=\s*false', p): return None
    return (m.group(1) if m else d.group(2), d.group(3).strip())


def scan_java(src):
    t = src.text
    for (name, b0, b1) in spans(src):
        hdr = t[max(0, b0 - 300):b0]
        if not re.search(r'\bclass\s+' + name + r'\b', hdr): continue
        outer = [n for (n, a, b) in spans(src) if a < b0 < b and not (a == b0)]
        fqn = src.pkg + '.' + '.'.join(outer + [name])
        body = t[b0 + 1:b1]
        depth, flat = 0, ''
        for ch in body:
            if ch == '{': depth += 1
            elif ch == '}':
                depth -= 1; flat += ';'; continue
            if depth == 0: flat += ch
        fields = []
        for st in flat.split(';'):
            st = st.strip()
            if '(' in st.split('=')[0] and '@SerializedName' not in st: continue
            if re.search(r'\bstatic\b|\btransient\b', st): continue
            m = re.search(r'@SerializedName\(\s*(?:value\s*=\s*)?"([^"]+)"', st)
            st2 = re.sub(r'@\w+(\([^)]*\))?', '', st).split('=')[0].strip()
            d = re.match(r'(?:(?:private|public|protected|final|volatile)\s+)*([\w.<>,\[\] ?]+?)\s+(\w+)$', st2)
            if not d: continue
            if d.group(1) in ('return', 'class', 'package', 'import'): continue
            fields.append((m.group(1) if m else d.group(2), d.group(1).strip() + '?'))
        if fqn not in CLASSES or len(fields) > len(CLASSES[fqn][2]):
            CLASSES[fqn] = (src, 'java', fields)
        BYSIMPLE.setdefault(name, set()).add(fqn)


def resolve(name, src, ctx=None):
    name = name.strip()
    if '.' in name and name in CLASSES: return name
    first = name.split('.')[0]
    cands = []
    if ctx:  # nested in the same outer class / file
        pref = ctx
        while pref:
            if pref + '.' + name in CLASSES: return pref + '.' + name
            pref = pref.rsplit('.', 1)[0] if '.' in pref else ''
    if first in src.imports:
        q = src.imports[first] + name[len(first):]
        if q in CLASSES: return q
    if src.pkg + '.' + name in CLASSES: return src.pkg + '.' + name
    for w in src.wild:
        if w + '.' + name in CLASSES: return w + '.' + name
    s = BYSIMPLE.get(name.split('.')[-1], set())
    if len(s) == 1: return next(iter(s))
    if s:  # prefer same package tree
        best = sorted(s, key=lambda q: -len(os.path.commonprefix([q, src.pkg])))
        return best[0]
    return None


def typespec(t, src, ctx):
    t = t.strip()
    nullable = t.endswith('?')
    t = t.rstrip('?').strip()
    if t.endswith('[]'):
        return '[' + typespec(t[:-2], src, ctx).rstrip('?') + ']' + ('?' if nullable else '')
    m = re.match(r'([\w.]+)\s*(?:<(.*)>)?$', t, re.S)
    if not m: return 'a?'
    base, args = m.group(1), m.group(2)
    sb = base.split('.')[-1]
    q = '?' if nullable else ''
    if sb in PRIM: return PRIM[sb] + q
    if sb in ('IntArray', 'LongArray'): return '[i]' + q
    if sb in ('JsonArray', 'JSONArray'): return '[a]' + q
    if sb in LISTS:
        inner = split_top(args)[0] if args else 'Any'
        inner = re.sub(r'^(out|in)\s+', '', inner.strip())
        return '[' + typespec(inner, src, ctx).rstrip('?') + ']' + q
    if sb in MAPS: return 'm' + q
    r = resolve(base, src, ctx)
    if r:
        if CLASSES[r][0].text.find('enum class ' + sb) != -1 or re.search(r'\benum\s+' + sb, CLASSES[r][0].text):
            return 's' + q
        return '@' + r + q
    return 'a' + q


def load_all():
    srcs = []
    for dp, dn, fn in os.walk(ROOT):
        for f in fn:
            if f.endswith('.kt') or (f.endswith('.java') and re.match(r'^[A-Za-z0-9_]+\.java$', f)):
                s = Src(os.path.join(dp, f))
                srcs.append(s)
                (scan_kotlin if s.kotlin else scan_java)(s)
    return srcs


def route_table():
    src = Src(API)
    t = src.text
    routes = []
    for m in re.finditer(r'@(GET|POST)\("index\.php\?([^"]+)"\)(.*?)\bfun\s+(\w+)\s*\((.*?)\)\s*:\s*([^\n]+)', t, re.S):
        meth, path, pre, fun, params, ret = m.groups()
        q = dict(kv.split('=', 1) for kv in path.split('&') if '=' in kv)
        ret = ret.strip()
        rm = re.match(r'(ApiResult|ApiResultOld)<(.*)>\s*$', ret)
        wire = re.findall(r'@(?:Query|Field)\("([^"]+)"\)', params)
        routes.append({'ctr': q.pop('bz_ctr'), 'func': q.pop('bz_func', ''), 'fixed': q, 'method': meth,
                       'fun': fun, 'old': rm.group(1) == 'ApiResultOld' if rm else False,
                       'type': typespec(rm.group(2), src, None) if rm else 'a?', 'params': wire,
                       'multipart': '@Body' in params})
    codes = dict(re.findall(r'"bz_ctr=(\w+&bz_func=\w+)"\s+to\s+"(\d+)"', t))
    return routes, codes


def main():
    load_all()
    routes, codes = route_table()
    need, order = set(), []

    def walk(spec):
        for r in re.findall(r'@([\w.]+)', spec):
            if r not in need:
                need.add(r); order.append(r)
                src, kind, fields = CLASSES[r]
                for k, ty in fields:
                    walk(typespec(ty, src, r))
    for r in routes: walk(r['type'])
    for extra in sys.argv[1:]:
        walk('@' + extra)
    types = {}
    for q in sorted(need):
        src, kind, fields = CLASSES[q]
        types[q] = {k: typespec(ty, src, q) for k, ty in fields}
    out = {'_': 'Generated by gen_shapes.py from ApiService.kt and the data classes; do not edit by hand.',
           'codes': {k.replace('&bz_func=', '&'): v for k, v in sorted(codes.items())},
           'routes': [{'route': r['ctr'] + '&' + r['func'], 'fixed': r['fixed'], 'method': r['method'],
                       'fun': r['fun'], 'old': r['old'], 'type': r['type'], 'params': r['params']} for r in routes],
           'types': types}
    with open(os.path.join(HERE, 'shapes.json'), 'w', encoding='utf-8') as f:
        json.dump(out, f, ensure_ascii=False, indent=0, sort_keys=False)
    print('%d routes, %d types' % (len(routes), len(types)), file=sys.stderr)


if __name__ == '__main__':
    main()
