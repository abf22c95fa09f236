#!/usr/bin/env python3
"""Stand-in for the app's own server and the YouTube Data API, which cannot be had here.

Serves both on 127.0.0.1, every answer computed from a data file (stubs/data.json, or the one
given as the second argument):
  /api/get_setting, /api/get_video_by_division, /api/get_youtube_content   (app server)
  /youtube/v3/search, /youtube/v3/videos                                   (YouTube Data API)
Usage: server.py [PORT] [DATA]; PORT 0 takes a free port. Prints "port N" once listening.
"""
import json, os, re, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

PAGE = 50
DATA = json.load(open(sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(__file__), "data.json"), encoding="utf-8"))


def seconds(duration):
    return sum(int(n) * {"H": 3600, "M": 60, "S": 1}[u] for n, u in re.findall(r"(\d+)([HMS])", duration))


def fits(video, length):
    s = seconds(video["duration"])
    return {"short": s < 240, "medium": 240 <= s <= 1200, "long": s > 1200}.get(length, True)


def server_page(videos, page, row):
    start = (int(page) - 1) * PAGE
    return {"retcode": 0, "retmsg": "", "retdata": {"total_count": len(videos), "video": [row(v) for v in videos[start:start + PAGE]]}}


def get_setting(q):
    app = DATA["apps"].get(q.get("package", ""))
    return {"retcode": 0, "retmsg": "", "retdata": app} if app else {"retcode": 1, "retmsg": "등록되지 않은 앱입니다.", "retdata": {}}


def get_video_by_division(q):
    videos = [v for v in DATA["videos"] if v["division"] == q.get("division")]
    return server_page(videos, q.get("page", 1), lambda v: {"f_link": "https://youtu.be/" + v["id"], "f_division": v["division"]})


def get_youtube_content(q):
    word = q.get("search", "").lower()
    videos = [v for v in DATA["videos"] if word and word in v["title"].lower()]
    return server_page(videos, q.get("page", 1), lambda v: {"f_videoId": v["id"]})


def search(q):
    words = q.get("q", "").lower().split()
    found = [v for v in DATA["videos"] if fits(v, q.get("videoDuration", "any"))
             and all(w in (v["title"] + " " + v["division"]).lower() for w in words)]
    start, count = int(q.get("pageToken", 0)), min(int(q.get("maxResults", 5)), PAGE)
    answer = {"kind": "youtube#searchListResponse", "pageInfo": {"totalResults": len(found)},
              "items": [{"kind": "youtube#searchResult", "id": {"kind": "youtube#video", "videoId": v["id"]}}
                        for v in found[start:start + count]]}
    if start + count < len(found):
        answer["nextPageToken"] = str(start + count)
    return answer


def videos(q):
    if q.get("chart") == "mostPopular":
        found = sorted(DATA["videos"], key=lambda v: -v["views"])[:min(int(q.get("maxResults", 5)), PAGE)]
    else:
        by_id = {v["id"]: v for v in DATA["videos"]}
        found = [by_id[i] for i in q.get("id", "").split(",") if i in by_id]
    return {"kind": "youtube#videoListResponse", "items": [
        {"kind": "youtube#video", "id": v["id"], "snippet": {"title": v["title"], "thumbnails": {"high": {"url": v["thumbnail"]}}},
         "contentDetails": {"duration": v["duration"]}, "statistics": {"viewCount": str(v["views"])}} for v in found]}


ROUTES = {"/api/get_setting": get_setting, "/api/get_video_by_division": get_video_by_division,
          "/api/get_youtube_content": get_youtube_content, "/youtube/v3/search": search, "/youtube/v3/videos": videos}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        route = ROUTES.get(url.path)
        if route is None:
            status, answer = 404, {"error": {"code": 404, "message": "Not Found"}}
        elif url.path.startswith("/youtube/") and q.get("key") != DATA["youtube_api_key"]:
            status, answer = 400, {"error": {"code": 400, "message": "API key not valid."}}
        else:
            status, answer = 200, route(q)
        # image paths in the data are served from this host (as 404s: the pictures are not kept)
        body = json.dumps(answer, ensure_ascii=False).replace('"/img/', '"http://%s/img/' % self.headers["Host"]).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    httpd = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8800), Handler)
    print("port", httpd.server_address[1], flush=True)
    httpd.serve_forever()
